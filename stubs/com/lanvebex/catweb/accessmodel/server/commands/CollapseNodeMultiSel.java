// Stand-in for the VPM1 server's CollapseNodeMultiSel command: collapses several nodes of session graphs.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Each node is given in _clink as "#<graph id>#" followed by its clinks from the root; an error when one of them
 * is not in its session graph.
 */
public class CollapseNodeMultiSel extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String[] paths = list(theParameters.get("_clink"));
        if (paths.length == 0) return error("No node", "No node to collapse was given");
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < paths.length; i++) {
            int sep = paths[i] == null ? -1 : paths[i].indexOf('#', 1);
            String graph = sep < 0 ? null : paths[i].substring(1, sep);
            String root = db.graphRoot(graph);
            if (root == null) return error("No graph", "The session graph of " + paths[i] + " is not open on the server");
            String end = CollapseNode.follow(db, graph, root, split(graph, root, paths[i].substring(sep + 1)));
            if (end == null) return error("No instance", "The instance path " + paths[i] + " is not in the graph " + graph);
            names.append(names.length() == 0 ? "" : ", ").append(db.nameOf(db.object(end)));
        }
        return done(null, names + " collapsed.", false);
    }

    /** The clinks of a path written without separators: each the longest instance of a link of the session
     *  graph under the part reached. */
    private String[] split(String aGraphId, String aRoot, String aPath) {
        Vector clinks = new Vector();
        String part = aRoot;
        while (aPath.length() > 0) {
            VPM1Database.Link next = null;
            Vector under = db.childLinks(aGraphId, part);
            for (int i = 0; i < under.size(); i++) {
                VPM1Database.Link l = (VPM1Database.Link) under.elementAt(i);
                if (aPath.startsWith(l.instance) && (next == null || l.instance.length() > next.instance.length())) next = l;
            }
            if (next == null) return new String[] { aPath };
            clinks.addElement(next.instance);
            aPath = aPath.substring(next.instance.length());
            part = next.child;
        }
        String[] a = new String[clinks.size()];
        clinks.copyInto(a);
        return a;
    }
}
