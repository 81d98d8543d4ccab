// Stand-in for the CATweb portal's tree services: branches of the bookmark tree.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

public class TreeServices {
    /** A copy of the leaf (name, type, uuid, values, position, driver) and of its loaded children, outside the tree. */
    public static PELeaf duplicateBranch(PELeaf aLeaf) {
        PELeaf copy = aLeaf instanceof PENode ? new PENode(aLeaf.getName(), aLeaf.getType(), aLeaf.getUuid())
                                              : new PELeaf(aLeaf.getName(), aLeaf.getType(), aLeaf.getUuid());
        String[] names = aLeaf.getAttributeNames();
        String[] values = aLeaf.getAttributeValues();
        for (int i = 0; i < names.length; i++) copy.setAttribute(names[i], values[i]);
        copy.setFrom(aLeaf.getFrom());
        if (aLeaf.getRelativeTransformation() != null) copy.setRelativeTransformation((double[]) aLeaf.getRelativeTransformation().clone());
        PELeaf[] children = aLeaf instanceof PENode ? ((PENode) aLeaf).getChildren() : null;
        if (children != null) {
            PELeaf[] copies = new PELeaf[children.length];
            for (int i = 0; i < children.length; i++) copies[i] = duplicateBranch(children[i]);
            ((PENode) copy).setChildren(copies);
        }
        return copy;
    }

    /** Adds the first node to the children of the second. */
    public static void addPELeafToChildren(PENode aChild, PENode aFather) {
        PELeaf[] children = aFather.getChildren() == null ? new PELeaf[0] : aFather.getChildren();
        PELeaf[] more = new PELeaf[children.length + 1];
        System.arraycopy(children, 0, more, 0, children.length);
        more[children.length] = aChild;
        aFather.setChildren(more);
    }
}
