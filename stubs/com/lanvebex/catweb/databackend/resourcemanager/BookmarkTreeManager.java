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

    /** Closes a node; when asked, its children are forgotten and load again on the next opening. */
    public void closeNode(PELeaf aLeaf, boolean aForget) {
        aLeaf.putSystemProperty(OPEN, null);
        if (aForget && aLeaf instanceof PENode) ((PENode) aLeaf).setChildren(null);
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

    public PELeaf replaceNoCommittedLink(PELeaf anOld, PELeaf aNew) { return null; }
    public void removeNoCommittedLink(PELeaf aLeaf) { }
    public void updateCommittedLink(PELeaf aLeaf) { }
    public void addLink(PELeaf aFather, PELeaf aChild) { }
    public void replaceLink(PELeaf anOld, PELeaf aNew) { }
}
