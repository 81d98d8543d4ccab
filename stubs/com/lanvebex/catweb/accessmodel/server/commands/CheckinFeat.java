// Stand-in for the VPM1 server's check in command: releases the lock that the user holds on the object.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class CheckinFeat extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) return objectMask(anObject, null);
        if (!db.getUser().equalsIgnoreCase(anObject.get("_LOCK")))
            return error("Not checked out", db.nameOf(anObject) + " is not checked out by " + db.getUser());
        anObject.values.remove("_LOCK");
        return done(anObject, db.nameOf(anObject) + " is checked in.", true);
    }
}
