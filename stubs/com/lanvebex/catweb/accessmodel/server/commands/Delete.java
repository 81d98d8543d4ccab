// Stand-in for the VPM1 server's Delete command: removes the object, its links and its attachments.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class Delete extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) return objectMask(anObject, null);
        for (int i = db.getLinks().size() - 1; i >= 0; i--) {
            VPM1Database.Link l = (VPM1Database.Link) db.getLinks().elementAt(i);
            if (l.father.equals(anObject.id) || l.child.equals(anObject.id)) db.getLinks().removeElementAt(i);
        }
        for (int i = db.getDocuments().size() - 1; i >= 0; i--) {
            String[] d = (String[]) db.getDocuments().elementAt(i);
            if (d[0].equals(anObject.id) || d[1].equals(anObject.id)) db.getDocuments().removeElementAt(i);
        }
        db.removeObject(anObject.id);
        return done(null, db.nameOf(anObject) + " is deleted.", true);
    }
}
