// Stand-in for the CATweb portal's bookmark tree view.
package com.lanvebex.catweb.databackend.dataType;

public interface TreeIF {
    void explode(PENode aNode, int aDepth);
    void openNode(PENode aNode, boolean aLoad);
    void setSelection(PELeaf[] theLeaves);
}
