// Stand-in for the CDM-A BOM tree services: product structure (PSN) roots, graphs, clinks and tree operations.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class vpmTreeServices {
    private static Trace trace = Trace.getInstance("vpmTreeServices");
    public static final String selectionKey = "_portalSelection";
    /** Fills the vector with the clinks from the root down to the leaf and answers the graph id. */
    public static String getGraphInfo(PELeaf aLeaf, Vector theClinks) {
        theClinks.addAll(clinkPath(aLeaf));
        return getGraphId(getRootNode(aLeaf));
    }

    /** The clinks of the nodes from under the root down to the leaf. */
    private static Vector clinkPath(PELeaf aLeaf) {
        Vector clinks = new Vector();
        PELeaf root = getRootNode(aLeaf);
        for (PELeaf l = aLeaf; l != null && l != root; l = l.getFather()) clinks.insertElementAt(clinkOf(l), 0);
        return clinks;
    }

    private static String clinkOf(PELeaf aLeaf) {
        return aLeaf.getUuid() instanceof CDMAUuid ? new String(((CDMAUuid) aLeaf.getUuid()).getCLink()).trim() : "";
    }
    /** Closes the node and forgets its children: they load again from the server on the next opening. */
    public static void collapseNode(PENode aNode) {
        aNode.setChildren(null);
        BookmarkTreeManager.getInstance().closeNode(aNode, true);
    }
    /** The URL of the VPM1 graph viewer (a CATlet, not part of this portal) on a product. */
    public static String getURLForPSNGraph(String aDriver, String anUuid, String aName, Object aFilter, Object aSelection, Object aGraph) {
        return "bean://com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet?_Driver=" + vpmStringServices.encode(aDriver)
             + "&_Uuid=" + vpmStringServices.encode(anUuid) + "&_Name=" + vpmStringServices.encode(aName);
    }
    public static String getGraphId(PELeaf aLeaf) {
        PELeaf root = getRootNode(aLeaf);
        if (root.getSystemProperty("_graphId") == null && root instanceof PENode)
            ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).navigateObject2((PENode) root, null, 1, false);
        return (String) root.getSystemProperty("_graphId");
    }
    public static void selectNodes(PELeaf[] theLeaves) { BookmarkTreeManager.getInstance().setSelection(theLeaves); }
    public static void expandNode(PENode aNode, int aDepth) { BookmarkTreeManager.getInstance().explode(aNode, aDepth); }
    /** The root of the product structure of a leaf: its topmost part, under the bookmark or a configuration handler. */
    public static PELeaf getRootNode(PELeaf aLeaf) {
        PELeaf root = aLeaf;
        while (root.getFather() != null && !isConfigHandler(root.getFather())) root = root.getFather();
        return root;
    }

    public static boolean isConfigHandler(PELeaf aLeaf) {
        return aLeaf.getType() != null && aLeaf.getType().getName().endsWith("CONFIG_HANDLER");
    }
    /** The leaves of the tree selection that stand in the product structure of the root (the root too when asked). */
    public static PELeaf[] getSelectedLeaves(PELeaf aRoot, boolean aWithRoot) {
        PELeaf[] selection = BookmarkTreeManager.getInstance().getSelection();
        Vector v = new Vector();
        for (int i = 0; i < selection.length; i++)
            if (getRootNode(selection[i]) == aRoot && (aWithRoot || selection[i] != aRoot)) v.addElement(selection[i]);
        PELeaf[] a = new PELeaf[v.size()];
        v.copyInto(a);
        return a;
    }
    /** The leaves of the tree selection in the product structure of the root, the root too. */
    public static PELeaf[] getSelectedLeaves(PELeaf aRoot) { return getSelectedLeaves(aRoot, true); }
    /** The leaves as the server reads a selection: the object's uuid (66 characters), then the clinks from the root
     *  down to the leaf, each padded to 16 characters. */
    public static String[] getUuidListForSelection(PELeaf[] theLeaves) {
        String[] uuids = new String[theLeaves == null ? 0 : theLeaves.length];
        for (int i = 0; i < uuids.length; i++) {
            StringBuffer clinks = new StringBuffer();
            Vector path = clinkPath(theLeaves[i]);
            for (int j = 0; j < path.size(); j++)
                if (((String) path.elementAt(j)).length() > 0) clinks.append(CDMAUuid.pad((String) path.elementAt(j), 16));
            uuids[i] = theLeaves[i].getUuid().toFullString() + clinks;
        }
        return uuids;
    }
    /** Collapses every node of the selection: its children leave the tree and load again on the next opening. */
    public static void collapseAllSelectedNodes(PELeaf[] theLeaves) {
        for (int i = 0; theLeaves != null && i < theLeaves.length; i++)
            if (theLeaves[i] instanceof PENode) collapseNode((PENode) theLeaves[i]);
    }
    /** Loads again from the server the children of the nodes (and of their open descendants); answers the page's
     *  sub-title and result. */
    public static Hashtable RefreshPSN(PELeaf[] theNodes) {
        StringBuffer names = new StringBuffer();
        int count = 0;
        for (int i = 0; theNodes != null && i < theNodes.length; i++) {
            if (!(theNodes[i] instanceof PENode)) continue;
            count += refresh((PENode) theNodes[i], ((PENode) theNodes[i]).getChildren());
            names.append(names.length() == 0 ? "" : ", ").append(theNodes[i].getName());
        }
        Hashtable values = new Hashtable();
        values.put("_portalPageSubTitle", names.toString());
        values.put("_portalResult", new PAResult(null, null, null).last("OK", "Nodes loaded again from the server: " + count + ".", true));
        return values;
    }

    private static int refresh(PENode aNode, PELeaf[] old) {
        BookmarkTreeManager btm = BookmarkTreeManager.getInstance();
        Hashtable open = new Hashtable();
        for (int i = 0; old != null && i < old.length; i++) if (btm.isOpen(old[i])) open.put(clinkOf(old[i]) + "/" + old[i].getName(), old[i]);
        ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).navigateObject2(aNode, null, 1, true);
        int count = 1;
        PELeaf[] children = aNode.getChildren();
        for (int i = 0; i < children.length; i++) {
            PENode was = (PENode) open.get(clinkOf(children[i]) + "/" + children[i].getName());
            if (was != null) {
                btm.openNode(children[i]);
                count += refresh((PENode) children[i], was.getChildren());
            }
        }
        return count;
    }
    public static boolean isLoadPSNInGraph() { return cdmaProperties.getBoolean("LoadPSNInGraph"); }
    public static void dumpTree(PELeaf aLeaf) { dumpTree(aLeaf, ""); }

    private static void dumpTree(PELeaf aLeaf, String anIndent) {
        trace.println(anIndent + aLeaf.getName() + " [" + clinkOf(aLeaf) + "]");
        PELeaf[] children = aLeaf instanceof PENode ? ((PENode) aLeaf).getChildren() : null;
        for (int i = 0; children != null && i < children.length; i++) dumpTree(children[i], anIndent + "  ");
    }
    /** Opens the node and, below it, every node whose children are loaded. */
    public static void expandRoot(BookmarkTreeManager aManager, PELeaf aNode) {
        if (!(aNode instanceof PENode) || ((PENode) aNode).getChildren() == null) return;
        aManager.openNode(aNode);
        PELeaf[] children = ((PENode) aNode).getChildren();
        for (int i = 0; i < children.length; i++)
            if (children[i] instanceof PENode && ((PENode) children[i]).getChildren() != null && ((PENode) children[i]).getChildren().length > 0)
                expandRoot(aManager, children[i]);
    }
    /** The leaves given that stand in the tree under the root. */
    public static PELeaf[] getNodesToSelect(PENode aRoot, PELeaf[] theLeaves) {
        Vector v = new Vector();
        for (int i = 0; theLeaves != null && i < theLeaves.length; i++) {
            PELeaf l = theLeaves[i];
            while (l != null && l != aRoot) l = l.getFather();
            if (l == aRoot) v.addElement(theLeaves[i]);
        }
        PELeaf[] a = new PELeaf[v.size()];
        v.copyInto(a);
        return a;
    }
    /** The VPM1 graph viewer (a CATlet) is not part of this portal: the nodes are selected in the tree instead. */
    public static void launchPSNGraph(PENode aConfigNode, PENode aRoot, PELeaf[] theSelection) { selectNodes(theSelection); }
    /** After a command that changed the server: every node of the object of the uuid (of the leaf without one), in
     *  every bookmark, takes the object's new values, or leaves its father's children when the object is gone; a
     *  part loaded before loads its children again; the nodes open under them stay open. */
    public static void refreshWebTree(PELeaf aLeaf, CATISpecObject anObject, String anUuid, String aCommand, String aKey) {
        if (aLeaf == null) return;
        DataDriverManager ddm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
        Vector bookmarks = BookmarkTreeManager.getInstance().getBookmarks();
        String uuid = anUuid != null ? anUuid : aLeaf.getUuid() == null ? "" : aLeaf.getUuid().getIdent();
        Vector nodes = new Vector();
        nodes.addElement(aLeaf);
        for (int i = 0; uuid.length() >= 50 && i < bookmarks.size(); i++) nodesOf(uuid.substring(34, 50), (PELeaf) bookmarks.elementAt(i), nodes);
        for (int i = 0; i < nodes.size(); i++) {
            PELeaf l = (PELeaf) nodes.elementAt(i);
            if (!isInTree(l)) continue;
            if (!ddm.refresh(l)) {
                PELeaf father = l.getFather();
                if (father == null) bookmarks.removeElement(l);
                else if (father instanceof PENode) refresh((PENode) father, ((PENode) father).getChildren());
            }
            else if (l instanceof PENode && ((PENode) l).getChildren() != null) refresh((PENode) l, ((PENode) l).getChildren());
        }
        BookmarkTreeManager.getInstance().update();
    }

    /** The leaf still stands in the tree: no refresh above has replaced it or a node above it. */
    private static boolean isInTree(PELeaf aLeaf) {
        for (PELeaf l = aLeaf; l.getFather() instanceof PENode; l = l.getFather())
            if (((PENode) l.getFather()).getChildren() == null || !Arrays.asList(((PENode) l.getFather()).getChildren()).contains(l)) return false;
        return true;
    }

    /** Adds the leaf, and the loaded nodes under it, that show the object of the coid. */
    private static void nodesOf(String aCoid, PELeaf aLeaf, Vector theNodes) {
        if (aLeaf.getUuid() instanceof CDMAUuid && new String(((CDMAUuid) aLeaf.getUuid()).getCoid()).equalsIgnoreCase(aCoid)
            && !theNodes.contains(aLeaf)) theNodes.addElement(aLeaf);
        PELeaf[] children = aLeaf instanceof PENode ? ((PENode) aLeaf).getChildren() : null;
        for (int i = 0; children != null && i < children.length; i++) nodesOf(aCoid, children[i], theNodes);
    }
    /** Opens the product as a new bookmark, expanded one level. */
    public static void openPSNFromPELeaf(PELeaf aRoot) {
        BookmarkTreeManager.getInstance().addBookmark(aRoot);
        BookmarkTreeManager.getInstance().openNode(aRoot);
    }
    /** Marks the root of a product structure as shown through a display filter. */
    public static void setNodeAsFiltered(PELeaf aRoot) { aRoot.putSystemProperty("_graphFiltered", Boolean.TRUE); }
    public static void setNodeAsUnFiltered(PELeaf aRoot) { aRoot.putSystemProperty("_graphFiltered", null); }
    /** The clink array of a leaf: the clinks from the root down to it joined end to end ("" for the root). */
    public static String getClinkArrayAsString(PELeaf aLeaf) {
        Vector clinks = clinkPath(aLeaf);
        StringBuffer array = new StringBuffer();
        for (int i = 0; i < clinks.size(); i++) array.append(clinks.elementAt(i));
        return array.toString();
    }
    /** The leaves under the root that the clink arrays reach (the nodes down to them load and open). */
    public static PELeaf[] getPELeavesFromClinkArray(PELeaf aRoot, String[] theClinkArrays) {
        Vector v = new Vector();
        for (int i = 0; theClinkArrays != null && i < theClinkArrays.length; i++) {
            PELeaf leaf = theClinkArrays[i] == null ? null : findInstLeaf(aRoot, theClinkArrays[i]);
            if (leaf != null && !v.contains(leaf)) v.addElement(leaf);
        }
        PELeaf[] a = new PELeaf[v.size()];
        v.copyInto(a);
        return a;
    }
    /** Completes the expansion of a node down to the depth, keeping what the tree has loaded. */
    public static void mergeNode(PELeaf aLeaf, int aDepth) { if (aLeaf instanceof PENode) expandNode((PENode) aLeaf, aDepth); }
    public static void updateTree() { BookmarkTreeManager.getInstance().update(); }
    /**
     * The instance under the root whose clinks, from the root down, make the clink array (they are concatenated),
     * or null; the children load as the search needs them, and the nodes down to the instance found open.
     */
    public static PELeaf findInstLeaf(PELeaf aRoot, String aClinkArray) {
        if (aClinkArray.length() == 0) return aRoot;
        if (!(aRoot instanceof PENode)) return null;
        if (((PENode) aRoot).getChildren() == null)
            ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).navigateObject2((PENode) aRoot, null, 1, false);
        PELeaf[] children = ((PENode) aRoot).getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            String clink = clinkOf(children[i]);
            PELeaf found = clink.length() > 0 && aClinkArray.startsWith(clink)
                           ? findInstLeaf(children[i], aClinkArray.substring(clink.length())) : null;
            if (found != null) {
                BookmarkTreeManager.getInstance().openNode(aRoot);
                return found;
            }
        }
        return null;
    }
}
