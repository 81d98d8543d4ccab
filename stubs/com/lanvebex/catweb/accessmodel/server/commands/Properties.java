// Stand-in for the VPM1 server's Properties command: sets the attributes of an object
// (all but the maturity and the owner, which have their own commands).
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Properties extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        VPM1Database.Type t = db.type(anObject.type);
        Vector editable = new Vector();
        for (int i = 0; i < t.attributes.size(); i++)
            if (!t.attributes.elementAt(i).equals("MATURITY") && !t.attributes.elementAt(i).equals("OWNER")) editable.addElement(t.attributes.elementAt(i));
        if (!anIdent.equals("1")) {
            String[] names = new String[editable.size()];
            editable.copyInto(names);
            return objectMask(anObject, names);
        }
        Hashtable values = submitted(anObject, theParameters);
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String a = (String) e.nextElement();
            if (editable.contains(a)) anObject.values.put(a, values.get(a));
        }
        return done(anObject, "The properties of " + db.nameOf(anObject) + " are modified.", true);
    }
}
