// Stand-in for the CATweb portal (host program): ONode.
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.base.util.Node;

public class ONode extends Node {
    public ONode(Node a0, String a1, String a2, int a3, Object a4, PELeaf a5) { }
}
