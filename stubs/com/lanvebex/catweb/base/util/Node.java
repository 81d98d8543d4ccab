// Stand-in for the CATweb portal's node of a displayed tree (the VPM1 graph viewer's): its leaves.
package com.lanvebex.catweb.base.util;

public class Node extends Leaf {
    private Leaf[] leaves;

    public void setLeafList(Leaf[] theLeaves) { leaves = theLeaves; }
}
