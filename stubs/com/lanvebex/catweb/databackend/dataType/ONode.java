// Stand-in for the CATweb portal's displayed node of a tree node (the VPM1 graph viewer's).
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.base.util.Node;

public class ONode extends Node {
    public ONode(Node aFather, String aName, String anIcon, int aState, Object aFilter, PELeaf aLeaf) { }
}
