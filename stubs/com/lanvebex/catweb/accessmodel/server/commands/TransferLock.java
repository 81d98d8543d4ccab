// Stand-in for the VPM1 server's TransferLock command: gives the user's lock on the object to another user.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class TransferLock extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) {
            PAResult r = objectMask(anObject, null);
            ((PAMask) r.getMask()).addAttribute(new PAAttribute("_LockUser", "New lock owner", anObject.get("_LOCK"), true));
            return r;
        }
        String user = (String) theParameters.get("_LockUser");
        if (!db.getUser().equalsIgnoreCase(anObject.get("_LOCK")))
            return error("Not checked out", db.nameOf(anObject) + " is not checked out by " + db.getUser());
        if (user == null || user.trim().length() == 0) return error("No user", "Give the user who takes the lock");
        anObject.values.put("_LOCK", user.trim().toUpperCase());
        return done(anObject, "The lock on " + db.nameOf(anObject) + " goes to " + anObject.get("_LOCK") + ".", true);
    }
}
