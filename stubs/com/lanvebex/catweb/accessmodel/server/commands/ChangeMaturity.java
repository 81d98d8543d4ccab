// Stand-in for the VPM1 server's ChangeMaturity command: sets the maturity to a value of the sequence.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class ChangeMaturity extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (!anIdent.equals("1")) return objectMask(anObject, new String[] { "MATURITY" });
        String wanted = (String) submitted(anObject, theParameters).get("MATURITY");
        int step = db.getMaturities().indexOf(wanted) - db.getMaturities().indexOf(anObject.get("MATURITY"));
        if (wanted == null || !db.getMaturities().contains(wanted))
            return error("Unknown maturity", wanted + " is not one of " + db.getMaturities());
        return moveMaturity(anObject, step);
    }
}
