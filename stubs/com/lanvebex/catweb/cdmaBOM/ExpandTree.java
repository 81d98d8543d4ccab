// Stand-in for the CDM-A BOM expansion of a product structure from a server answer. The answer's property is
// a list of instance paths separated by ';': the clinks from the node down, separated by '/' (a document
// attached to a part is named by its coid), a path ending with '*' naming a node to select.
package com.lanvebex.catweb.cdmaBOM;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import java.util.StringTokenizer;
import java.util.Vector;

public class ExpandTree {
    public ExpandTree(Object aFilter) { }

    public Vector buildTree(PENode aNode, PAAttribute anAttribute, String aProperty, boolean aSelect) {
        return buildTree(aNode, anAttribute, aProperty, aSelect, false);
    }

    /**
     * Rebuilds the node's children with the branches of the paths (added to the children it has when asked),
     * and answers the new children and the nodes to select.
     */
    public Vector buildTree(PENode aNode, PAAttribute anAttribute, String aProperty, boolean aSelect, boolean anAdd) {
        String paths = (String) anAttribute.getProperty(aProperty);
        if (!anAdd) aNode.setChildren(null);
        Vector selected = new Vector();
        StringTokenizer st = new StringTokenizer(paths == null ? "" : paths, ";");
        while (st.hasMoreTokens()) {
            String path = st.nextToken().trim();
            boolean select = path.endsWith("*");
            PELeaf leaf = aNode;
            StringTokenizer steps = new StringTokenizer(select ? path.substring(0, path.length() - 1) : path, "/");
            while (leaf != null && steps.hasMoreTokens()) leaf = child((PENode) leaf, steps.nextToken());
            if (leaf != null && select && aSelect && !selected.contains(leaf)) selected.addElement(leaf);
        }
        Vector result = new Vector();
        result.addElement(aNode.getChildren());
        PELeaf[] toSelect = new PELeaf[selected.size()];
        selected.copyInto(toSelect);
        result.addElement(toSelect);
        return result;
    }

    /** The child of the node for the step (a clink or a document's coid), added when the node lacks it. */
    private static PELeaf child(PENode aNode, String aStep) {
        PELeaf[] children = aNode.getChildren() == null ? new PELeaf[0] : aNode.getChildren();
        for (int i = 0; i < children.length; i++) {
            CDMAUuid u = (CDMAUuid) children[i].getUuid();
            String clink = new String(u.getCLink()).trim();
            if (clink.equalsIgnoreCase(aStep) || (clink.length() == 0 && new String(u.getCoid()).trim().equalsIgnoreCase(aStep)))
                return children[i];
        }
        VPM1Database db = VPM1Database.get();
        VPM1Database.Link link = db.sessionLink(aStep);
        VPM1Database.Obj obj = link != null ? db.object(link.child) : db.object(aStep);
        if (obj == null) return null;
        PELeaf leaf = ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).newLeaf(obj, link);
        PELeaf[] more = new PELeaf[children.length + 1];
        System.arraycopy(children, 0, more, 0, children.length);
        more[children.length] = leaf;
        aNode.setChildren(more);
        if (leaf instanceof PENode) ((PENode) leaf).setChildren(new PELeaf[0]);
        return leaf;
    }
}
