// Stand-in for the CATweb portal's tree services: branches of the bookmark tree.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

public class TreeServices {
    public static PELeaf duplicateBranch(PELeaf a0) { return null; }

    /** Adds the first node to the children of the second. */
    public static void addPELeafToChildren(PENode aChild, PENode aFather) {
        PELeaf[] children = aFather.getChildren() == null ? new PELeaf[0] : aFather.getChildren();
        PELeaf[] more = new PELeaf[children.length + 1];
        System.arraycopy(children, 0, more, 0, children.length);
        more[children.length] = aChild;
        aFather.setChildren(more);
    }
}
