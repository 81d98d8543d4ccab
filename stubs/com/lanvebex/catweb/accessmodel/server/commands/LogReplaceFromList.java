// Stand-in for the VPM1 server's LogReplaceFromList command: on a part, lists its other versions (the objects of
// its type with the same name), a button each; the button runs the command on the version chosen, which answers
// that version for the replacement of the instance _CLink, once it checks that it is a version of its part.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class LogReplaceFromList extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (anIdent.equals("1")) {
            VPM1Database.Link instance = db.sessionLink((String) theParameters.get("_CLink"));
            VPM1Database.Obj part = instance == null ? null : db.object(instance.child);
            if (part == null || !versionsOf(part).contains(anObject))
                return error("Not a version", db.nameOf(anObject) + " " + anObject.get("REVISION") + " is not another version of the part of instance " + theParameters.get("_CLink"));
            return done(anObject, db.nameOf(anObject) + " " + anObject.get("REVISION") + " replaces " + db.nameOf(part) + " " + part.get("REVISION") + ".", true);
        }
        Vector versions = versionsOf(anObject);
        if (versions.isEmpty()) return error("No other version", db.nameOf(anObject) + " " + anObject.get("REVISION") + " has no other version");
        PAMask mask = new PAMask(name);
        PACommandIF[] buttons = new PACommandIF[versions.size() + 1];
        for (int i = 0; i < versions.size(); i++) {
            VPM1Database.Obj v = (VPM1Database.Obj) versions.elementAt(i);
            String label = db.nameOf(v) + " " + v.get("REVISION");
            mask.addAttribute(new PAAttribute(v.id, label, v.get("MATURITY"), false));
            buttons[i] = new PACommand("1", label, key(name, v.id, "1"), !db.isRefused(name));
        }
        buttons[versions.size()] = button("-1", "Cancel");
        mask.setCommands(new PACommands(buttons));
        mask.getHiddenAttributes().put("_commandKey", key("0"));
        return new PAResult(key("0"), mask, specObject(anObject));
    }
}
