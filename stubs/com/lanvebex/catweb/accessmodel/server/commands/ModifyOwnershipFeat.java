// Stand-in for the VPM1 server's ModifyOwnership command: sets the owner of the object.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class ModifyOwnershipFeat extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) return objectMask(anObject, new String[] { "OWNER" });
        String owner = (String) submitted(anObject, theParameters).get("OWNER");
        if (owner == null || owner.trim().length() == 0) return error("No owner", "Give the new owner of " + db.nameOf(anObject));
        anObject.values.put("OWNER", owner.trim().toUpperCase());
        return done(anObject, db.nameOf(anObject) + " is owned by " + anObject.get("OWNER") + ".", true);
    }
}
