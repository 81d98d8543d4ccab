// Stand-in for the VPM1 server's static UpdateGraph command: changes the session graph (_graphId) of a product at
// the instance that the clinks from the root (_clink) reach, without touching the database: _modificationType
// Cut cuts its link; Replace puts the part of _VpmUuid in its place, at the position _matrix (or the old one),
// as a new instance whose clink the attribute _ClinkInstance gives (property _ComputedClink).
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

public class UpdateGraph extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String graph = (String) theParameters.get("_graphId");
        VPM1Database.Obj root = db.object(db.graphRoot(graph));
        if (root == null) return error("No session graph", "The session graph " + graph + " is not open on the server");
        String[] clinks = list(theParameters.get("_clink"));
        String path = String.join("/", clinks);
        VPM1Database.Link link = null;
        String part = root.id;
        for (int i = 0; i < clinks.length && part != null; i++) {
            link = db.childLink(graph, part, clinks[i]);
            part = link == null ? null : link.child;
        }
        if (link == null || part == null)
            return error("No such instance", "The session graph of " + db.nameOf(root) + " has no instance " + path + ": it is cut, replaced or not in the product");
        String father = db.nameOf(db.object(link.father)), child = db.nameOf(db.object(link.child));
        if ("Cut".equals(theParameters.get("_modificationType"))) {
            db.changesOf(graph).put(link.instance, VPM1Database.CUT);
            return done(null, "The link " + link.instance + " of " + child + " under " + father + " is cut in the session.", false);
        }
        if (!"Replace".equals(theParameters.get("_modificationType")))
            return error("Unknown modification", "UpdateGraph cannot do " + theParameters.get("_modificationType"));
        VPM1Database.Obj newPart = db.objectOfUuid((String) theParameters.get("_VpmUuid"));
        if (newPart == null) return error("No such part", "The part " + theParameters.get("_VpmUuid") + " is not in the database");
        VPM1Database.Link replacement = new VPM1Database.Link();
        replacement.father = link.father;
        replacement.child = newPart.id;
        replacement.instance = db.newId("I");
        String[] matrix = list(theParameters.get("_matrix"));
        replacement.position = matrix.length == 12 ? VPM1Database.parsePosition(String.join(",", matrix)) : link.position;
        db.changesOf(graph).put(link.instance, replacement);
        PAResult r = done(null, child + " (" + link.instance + ") is replaced by " + db.nameOf(newPart) + " (" + replacement.instance
                                + ") under " + father + " in the session.", false);
        PAAttribute clink = new PAAttribute("_ClinkInstance", null, replacement.instance, false);
        clink.setProperty("_ComputedClink", replacement.instance);
        ((PAMask) r.getMask()).addAttribute(clink);
        return r;
    }
}
