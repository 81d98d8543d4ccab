// Stand-in for the VPM1 server's check out command: locks the object for the user.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class Checkout extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) return objectMask(anObject, null);
        if (anObject.get("_LOCK") != null)
            return error("Already checked out", db.nameOf(anObject) + " is checked out by " + anObject.get("_LOCK"));
        anObject.values.put("_LOCK", db.getUser());
        return done(anObject, db.nameOf(anObject) + " is checked out by " + db.getUser() + ".", true);
    }
}
