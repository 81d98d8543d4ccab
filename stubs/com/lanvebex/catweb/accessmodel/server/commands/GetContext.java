// Stand-in for the VPM1 server's GetContext command: the top product (a part no link uses) that uses the
// document, the graph's own product when it is one, else the first one in a new graph, and the paths down to
// the document.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class GetContext extends ExpandDependencies {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (anIdent.startsWith("-")) return new PAResult(key(anIdent), new PAMask(name), null);
        String graph = (String) theParameters.get("_GraphId");
        String root = null;
        Vector paths = new Vector();
        for (int i = 0; i < db.topParts().size() && (root == null || !root.equals(db.graphRoot(graph))); i++) {
            VPM1Database.Obj top = (VPM1Database.Obj) db.topParts().elementAt(i);
            Vector found = db.documentPathsFrom(top.id.equals(db.graphRoot(graph)) ? graph : null, top.id, anObject.id);
            if (!found.isEmpty() && (root == null || top.id.equals(db.graphRoot(graph)))) {
                root = top.id;
                paths = found;
            }
        }
        if (root != null && !root.equals(db.graphRoot(graph))) graph = db.openGraph(root);
        if (paths.isEmpty()) return error("No context", "No product uses " + db.nameOf(anObject));
        VPM1Database.Obj product = db.object(root);
        Hashtable properties = new Hashtable();
        properties.put("_Root", "|" + db.uuidOf(product, "").substring(0, 66) + "|0|" + db.nameOf(product) + "|0|");
        properties.put("_GraphId", graph);
        return expansion(paths, db.nameOf(anObject) + " is used in " + db.nameOf(product) + ".", properties);
    }
}
