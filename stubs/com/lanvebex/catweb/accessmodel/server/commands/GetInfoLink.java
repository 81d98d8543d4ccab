// Stand-in for the VPM1 server's GetInfoLink command: reports the data of the instance (the last clink).
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class GetInfoLink extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String[] clinks = list(theParameters.get("_clink"));
        VPM1Database.Link l = clinks.length == 0 ? null : db.sessionLink(clinks[clinks.length - 1]);
        if (l == null) return error("No link", db.nameOf(anObject) + " is not an instance of the graph " + theParameters.get("_graphId"));
        Vector rows = new Vector();
        rows.addElement(new String[] { "Instance", l.instance });
        rows.addElement(new String[] { "Father", db.nameOf(db.object(l.father)) });
        rows.addElement(new String[] { "Child", db.nameOf(db.object(l.child)) });
        StringBuffer position = new StringBuffer();
        for (int i = 0; i < l.position.length; i++) position.append(i == 0 ? "" : ",").append(l.position[i]);
        rows.addElement(new String[] { "Position", position.toString() });
        return report(anObject, "Link " + l.instance + " of " + db.nameOf(anObject) + ".", rows);
    }
}
