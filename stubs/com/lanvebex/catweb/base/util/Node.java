// Stand-in for the CATweb portal (host program): Node.
package com.lanvebex.catweb.base.util;


public class Node extends Leaf {
    public void setLeafList(Leaf[] a0) {  }
}
