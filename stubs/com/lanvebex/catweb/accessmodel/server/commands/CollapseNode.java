// Stand-in for the VPM1 server's CollapseNode command: collapses the node at a clink path of a session graph.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;

/**
 * The node is the instance reached from the root of the graph _graphId by the clinks of _clink; an error when the
 * graph or the path is not there.
 */
public class CollapseNode extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String graph = (String) theParameters.get("_graphId");
        String root = db.graphRoot(graph);
        if (root == null) return error("No graph", "The session graph " + graph + " is not open on the server");
        String end = follow(db, graph, root, list(theParameters.get("_clink")));
        if (end == null || !end.equals(anObject.id))
            return error("No instance", db.nameOf(anObject) + " is not at that instance path in the graph " + graph);
        return done(null, db.nameOf(anObject) + " is collapsed in the graph " + graph + ".", false);
    }

    /** The part reached from the root along the clinks (each a link of the session graph under the part reached
     *  before), or null when a clink is not there or the path is empty. */
    static String follow(VPM1Database aDb, String aGraphId, String aRoot, String[] theClinks) {
        String part = aRoot;
        for (int i = 0; i < theClinks.length; i++) {
            VPM1Database.Link l = aDb.childLink(aGraphId, part, theClinks[i]);
            if (l == null) return null;
            part = l.child;
        }
        return theClinks.length == 0 ? null : part;
    }
}
