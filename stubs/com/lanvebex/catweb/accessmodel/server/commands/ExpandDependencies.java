// Stand-in for the VPM1 server's ExpandDependencies command: the instances of the graph's product structure
// that the data file's dependency records link to the document, to expand and select.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class ExpandDependencies extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (anIdent.startsWith("-")) return new PAResult(key(anIdent), new PAMask(name), null);
        String root = db.graphRoot((String) theParameters.get("_graphId"));
        if (root == null) return error("No graph", "The session graph " + theParameters.get("_graphId") + " is not open on the server");
        Vector paths = new Vector();
        for (int i = 0; i < db.getDependencies().size(); i++) {
            String[] d = (String[]) db.getDependencies().elementAt(i);
            if (d[0].equals(anObject.id)) paths.addAll(db.pathsTo((String) theParameters.get("_graphId"), root, d[1]));
        }
        return expansion(paths, db.nameOf(anObject) + ": " + paths.size() + " dependent instances.", new Hashtable());
    }

    /** The last step answering the paths to expand, each to select, in the _ExpandDependenciesInstance attribute
     *  (with the other properties given). */
    protected PAResult expansion(Vector thePaths, String aMessage, Hashtable theProperties) {
        PAResult r = done(null, aMessage, false);
        PAAttribute expansion = new PAAttribute("_ExpandDependenciesInstance", null, String.valueOf(thePaths.size()), false);
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < thePaths.size(); i++) list.append(thePaths.elementAt(i)).append("*;");
        theProperties.put("_ExpandedDependencies", list.toString());
        for (java.util.Enumeration e = theProperties.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            expansion.setProperty(k, theProperties.get(k));
        }
        ((PAMask) r.getMask()).addAttribute(expansion);
        return r;
    }
}
