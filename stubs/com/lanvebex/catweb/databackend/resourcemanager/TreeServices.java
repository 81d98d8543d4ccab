// Stand-in for the CATweb portal (host program): TreeServices.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;

public class TreeServices {
    public static PELeaf duplicateBranch(PELeaf a0) { return null; }
    public static void addPELeafToChildren(PENode a0, PENode a1) {  }
}
