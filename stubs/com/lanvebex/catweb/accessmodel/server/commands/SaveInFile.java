// Stand-in for the VPM1 server's static SaveInFile command: writes the product structure (PSN) of the session graph
// _graphId, with the instances selected (_SelectedInstances: uuids followed by the clinks from the product down,
// each padded to 16), into a new file of the server's PSN directory and answers its path in the hidden attribute
// _Path. The .psn file is plain text, one record a line, fields separated by '|':
//   root|<the product's uuid, 66 characters>|<the product's name>
//   node|<instance path>|<name>   every instance of the structure and every document attached to its parts, depth
//                                 first in the server's order; the path is the clinks from the product down joined
//                                 by '/', a document ending with its coid
//   selected|<instance path>      an instance selected when the PSN was saved ("" for the product itself)
// LoadFromFile reads it back.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

public class SaveInFile extends ServerCommand {
    /** The server's directory of PSN files. */
    public static File directory() { return new File(System.getProperty("java.io.tmpdir"), "vpm1-psn"); }

    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String root = db.graphRoot((String) theParameters.get("_graphId"));
        if (root == null) return error("No graph", "The session graph " + theParameters.get("_graphId") + " is not open on the server");
        VPM1Database.Obj product = db.object(root);
        StringBuffer psn = new StringBuffer("root|" + db.uuidOf(product, "").substring(0, 66) + "|" + db.nameOf(product) + "\n");
        nodes((String) theParameters.get("_graphId"), root, "", psn);
        String[] selected = list(theParameters.get("_SelectedInstances"));
        for (int i = 0; i < selected.length; i++) psn.append("selected|").append(path(root, selected[i])).append("\n");
        File file;
        try {
            directory().mkdirs();
            file = File.createTempFile(db.nameOf(product) + "_", ".psn", directory());
            Files.writeString(file.toPath(), psn);
        } catch (IOException e) {
            return error("PSN not saved", "The server cannot write the PSN of " + db.nameOf(product) + ": " + e.getMessage());
        }
        PAResult r = done(null, "The PSN of " + db.nameOf(product) + " is written in " + file + ".", false);
        r.getMask().getHiddenAttributes().put("_Path", file.getPath());
        return r;
    }

    /** The node records of the instances under a part in the session graph, then of its documents. */
    private void nodes(String aGraphId, String aPart, String aPrefix, StringBuffer thePSN) {
        Vector links = db.childLinks(aGraphId, aPart);
        for (int i = 0; i < links.size(); i++) {
            VPM1Database.Link l = (VPM1Database.Link) links.elementAt(i);
            if (db.object(l.child) == null) continue;
            thePSN.append("node|").append(aPrefix).append(l.instance).append("|").append(db.nameOf(db.object(l.child))).append("\n");
            nodes(aGraphId, l.child, aPrefix + l.instance + "/", thePSN);
        }
        Vector docs = db.documentsOf(aPart);
        for (int i = 0; i < docs.size(); i++) {
            VPM1Database.Obj d = (VPM1Database.Obj) docs.elementAt(i);
            thePSN.append("node|").append(aPrefix).append(d.id).append("|").append(db.nameOf(d)).append("\n");
        }
    }

    /** The instance path of a selected uuid: its clinks, then the coid of a document (its object is not the
     *  child of the last clink). */
    private String path(String aRoot, String anUuid) {
        StringBuffer path = new StringBuffer();
        String last = null;
        for (int i = 66; i < anUuid.length(); i += 16) {
            last = anUuid.substring(i, Math.min(i + 16, anUuid.length())).trim();
            path.append(path.length() == 0 ? "" : "/").append(last);
        }
        VPM1Database.Obj o = db.objectOfUuid(anUuid);
        String owner = last == null ? aRoot : db.sessionLink(last) == null ? null : db.sessionLink(last).child;
        if (o != null && !o.id.equalsIgnoreCase(owner)) path.append(path.length() == 0 ? "" : "/").append(o.id);
        return path.toString();
    }
}
