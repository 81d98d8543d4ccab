// Stand-in for the VPM1 server's Create command: on a type ("@<type>"), creates an object of the type from the
// submitted attributes and links it under the part the page names (_VpmUuid): a part as an instance, else attached.
// The keys of the next steps name the part too ("@<type>:<part coid>"), as the page sends it only at first.
// When the page says the object may come from a report (_Report OK), the mask holds its source field
// <alias>.INTERNE_SOURCE: FILE, or REPORT to choose a report.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class Create extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String[] on = target.startsWith("@") ? target.substring(1).split(":") : new String[0];
        VPM1Database.Type t = on.length > 0 ? db.type(on[0]) : null;
        VPM1Database.Obj part = on.length > 1 ? db.object(on[1]) : db.objectOfUuid((String) theParameters.get("_VpmUuid"));
        if (t == null || part == null)
            return error("Nothing to create", "Create needs a type and the part under which the new object is linked");
        target = "@" + t.name + ":" + part.id;
        if (!anIdent.equals("1")) {
            PAMask mask = new PAMask(name);
            for (int i = 0; i < t.attributes.size(); i++)
                if (!t.attributes.elementAt(i).equals("MATURITY") && !t.attributes.elementAt(i).equals("OWNER"))
                    mask.addAttribute(new PAAttribute(t.fullName(i), (String) t.aliases.elementAt(i), "", true));
            if ("OK".equals(theParameters.get("_Report"))) mask.addAttribute(new PAAttribute(t.alias + ".INTERNE_SOURCE", "Source", "FILE", true));
            mask.getHiddenAttributes().put("_commandKey", key("0"));
            mask.setCommands(new PACommands(new PACommandIF[] { button("1", "OK"), button("-1", "Cancel") }));
            return new PAResult(key("0"), mask, null);
        }
        VPM1Database.Obj o = new VPM1Database.Obj();
        o.type = t.name;
        o.env = part.env;
        o.values.putAll(submitted(o, theParameters));
        o.values.remove("MATURITY");
        o.values.remove("OWNER");
        String naming = t.attributes.isEmpty() ? null : (String) t.attributes.elementAt(0);
        if (naming == null || o.get(naming) == null || o.get(naming).trim().length() == 0)
            return error("Name missing", "A new " + t.alias + " needs its " + (naming == null ? "name" : t.aliases.elementAt(0)));
        if (t.attributes.contains("MATURITY") && !db.getMaturities().isEmpty()) o.values.put("MATURITY", db.getMaturities().elementAt(0));
        if (t.attributes.contains("OWNER")) o.values.put("OWNER", db.getUser().toUpperCase());
        o.id = db.newId(t.name.substring(0, 1));
        db.addObject(o);
        if (t.table.equals("PART_LIST")) {
            VPM1Database.Link l = new VPM1Database.Link();
            l.father = part.id;
            l.child = o.id;
            l.instance = db.newId("I");
            l.position = VPM1Database.parsePosition("");
            db.getLinks().addElement(l);
        }
        else db.getDocuments().addElement(new String[] { part.id, o.id });
        return done(o, "The " + t.alias + " " + db.nameOf(o) + " is created under " + db.nameOf(part) + ".", true);
    }
}
