// Stand-in for the CATweb portal's displayed leaf of a tree leaf (the VPM1 graph viewer's).
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.base.util.Leaf;
import com.lanvebex.catweb.base.util.Node;

public class OLeaf extends Leaf {
    public OLeaf(Node aFather, String aName, String anIcon, int aState, PELeaf aLeaf) { }
}
