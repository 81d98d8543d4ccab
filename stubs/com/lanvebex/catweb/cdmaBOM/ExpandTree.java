// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: ExpandTree.
package com.lanvebex.catweb.cdmaBOM;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.databackend.dataType.PENode;
import java.util.Vector;

public class ExpandTree {
    public ExpandTree(Object a0) { }
    public Vector buildTree(PENode a0, PAAttribute a1, String a2, boolean a3) { return null; }
    public Vector buildTree(PENode a0, PAAttribute a1, String a2, boolean a3, boolean a4) { return null; }
}
