// Stand-in for the VPM1 server's ParentAnalysis command: reports the parts that use the part.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class ParentAnalysis extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        Vector rows = new Vector();
        for (int i = 0; i < db.getLinks().size(); i++) {
            VPM1Database.Link l = (VPM1Database.Link) db.getLinks().elementAt(i);
            VPM1Database.Obj father = db.object(l.father);
            if (l.child.equals(anObject.id) && father != null)
                rows.addElement(new String[] { l.instance, db.nameOf(father) + " " + father.get("REVISION") });
        }
        return report(anObject, db.nameOf(anObject) + " is used by " + rows.size() + " parents.", rows);
    }
}
