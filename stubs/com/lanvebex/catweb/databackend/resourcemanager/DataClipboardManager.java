// Stand-in for the CATweb portal's clipboard of tree leaves: it keeps copies of the leaves put in it, so that
// what a page does to a clipboard leaf leaves the tree as it is.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;

import java.util.Vector;

public class DataClipboardManager {
    private Vector content = new Vector();

    public PELeaf getLast() { return content.isEmpty() ? null : (PELeaf) content.lastElement(); }

    public PELeaf getLastOfType(PEType aType) {
        for (int i = content.size() - 1; i >= 0; i--) {
            PELeaf leaf = (PELeaf) content.elementAt(i);
            if (leaf.getType() != null && leaf.getType().getName().equals(aType.getName())) return leaf;
        }
        return null;
    }

    public void put(PELeaf[] theLeaves) {
        for (int i = 0; theLeaves != null && i < theLeaves.length; i++) content.addElement(TreeServices.duplicateBranch(theLeaves[i]));
    }
}
