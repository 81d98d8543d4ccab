// Stand-in for the CATweb portal's bookmark tree: its bookmarks, open nodes, selection and message.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.TreeIF;

import java.util.Vector;

public class BookmarkTreeManager implements TreeIF {
    private static final String OPEN = "_portalOpen";
    private static BookmarkTreeManager theManager = new BookmarkTreeManager();

    private Vector bookmarks = new Vector();
    private PELeaf[] selection = new PELeaf[0];
    private String message;

    public static BookmarkTreeManager getInstance() { return theManager; }

    /** Starts an empty tree (the portal starts anew). */
    public static void reset() { theManager = new BookmarkTreeManager(); }

    public void addBookmark(PELeaf aLeaf) { bookmarks.addElement(aLeaf); }
    public Vector getBookmarks() { return bookmarks; }

    /** Closes a node (its children stay loaded); the display follows at once or at the next update. */
    public void closeNode(PELeaf aLeaf, boolean anUpdate) {
        aLeaf.putSystemProperty(OPEN, null);
    }

    /** Opens a node, loading its children from its driver when they are not loaded yet. */
    public void openNode(PELeaf aLeaf) {
        if (!(aLeaf instanceof PENode)) return;
        PENode node = (PENode) aLeaf;
        if (node.getChildren() == null)
            ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).navigateObject2(node, null, 1, false);
        node.putSystemProperty(OPEN, Boolean.TRUE);
    }

    public boolean isOpen(PELeaf aLeaf) { return aLeaf.getSystemProperty(OPEN) != null; }
    public void update() { }
    public void setSelection(PELeaf[] theLeaves) { selection = theLeaves == null ? new PELeaf[0] : theLeaves; }
    public PELeaf[] getSelection() { return selection; }

    public void displayMessage(String aMessage) {
        message = aMessage;
        CommonSupport.getOutput().println("tree message: " + aMessage);
    }

    public String getMessage() { return message; }
    public TreeIF getCurrentTreeIF() { return this; }
    public TreeIF getCurrentTreeIF(PELeaf aLeaf) { return this; }

    public void explode(PENode aNode, int aDepth) {
        openNode(aNode);
        PELeaf[] children = aNode.getChildren();
        for (int i = 0; aDepth > 1 && children != null && i < children.length; i++)
            if (children[i] instanceof PENode) explode((PENode) children[i], aDepth - 1);
    }

    public void openNode(PENode aNode, boolean aLoad) { openNode(aNode); }

    /** The system property of the leaves whose links are changed in the tree and not committed yet. */
    public static final String NOT_COMMITTED = "_portalNotCommitted";

    /** Puts a copy of the new leaf in the place of the old one, marked as not committed, and answers it; the old
     *  leaf keeps its father (the commit needs it). */
    public PELeaf replaceNoCommittedLink(PELeaf anOld, PELeaf aNew) {
        PELeaf copy = TreeServices.duplicateBranch(aNew);
        replaceLink(anOld, copy);
        copy.putSystemProperty(NOT_COMMITTED, Boolean.TRUE);
        return copy;
    }

    /** Takes the leaf out of its father's children, the father marked as not committed; the leaf keeps its father. */
    public void removeNoCommittedLink(PELeaf aLeaf) {
        PENode father = (PENode) aLeaf.getFather();
        Vector v = new Vector();
        for (int i = 0; father.getChildren() != null && i < father.getChildren().length; i++)
            if (father.getChildren()[i] != aLeaf) v.addElement(father.getChildren()[i]);
        PELeaf[] children = new PELeaf[v.size()];
        v.copyInto(children);
        father.setChildren(children);
        father.putSystemProperty(NOT_COMMITTED, Boolean.TRUE);
    }

    /** The link of the leaf is committed: it shows as the others again. */
    public void updateCommittedLink(PELeaf aLeaf) { aLeaf.putSystemProperty(NOT_COMMITTED, null); }

    /** Puts the child back under the father, unless the father's children are to load from the server. */
    public void addLink(PELeaf aFather, PELeaf aChild) {
        if (((PENode) aFather).getChildren() != null) TreeServices.addPELeafToChildren((PENode) aChild, (PENode) aFather);
    }

    /** Puts the new leaf in the place of the old one under the old one's father. */
    public void replaceLink(PELeaf anOld, PELeaf aNew) {
        PENode father = (PENode) anOld.getFather();
        aNew.setFather(father);
        for (int i = 0; father != null && father.getChildren() != null && i < father.getChildren().length; i++)
            if (father.getChildren()[i] == anOld) father.getChildren()[i] = aNew;
    }
}
