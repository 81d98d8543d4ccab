// Stand-in for the CATweb portal (host program): OLeaf.
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.base.util.Leaf;
import com.lanvebex.catweb.base.util.Node;

public class OLeaf extends Leaf {
    public OLeaf(Node a0, String a1, String a2, int a3, PELeaf a4) { }
}
