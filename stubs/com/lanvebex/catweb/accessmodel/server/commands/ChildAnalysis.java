// Stand-in for the VPM1 server's ChildAnalysis command: reports the parts linked under the part.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class ChildAnalysis extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        Vector rows = new Vector();
        Vector links = db.childLinks(anObject.id);
        for (int i = 0; i < links.size(); i++) {
            VPM1Database.Obj child = db.object(((VPM1Database.Link) links.elementAt(i)).child);
            rows.addElement(new String[] { ((VPM1Database.Link) links.elementAt(i)).instance, db.nameOf(child) + " " + child.get("REVISION") });
        }
        return report(anObject, db.nameOf(anObject) + " has " + rows.size() + " children.", rows);
    }
}
