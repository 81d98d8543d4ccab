// Stand-in for the CDM-A BOM action services: the affected objects of VPM1 actions, as tree leaves.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.util.Vector;

public class vpmActionServices {
    /** The leaves of the affected objects named: the uuid of the object each links to in its system property
     *  linkTo, or the URL of its attached document. */
    public static PELeaf[] fromStringToPELeaf(String[] theIds) {
        VPM1Database db = VPM1Database.get();
        Vector leaves = new Vector();
        for (int i = 0; theIds != null && i < theIds.length; i++) {
            String[] a = db.affectedObject(theIds[i]);
            if (a == null) continue;
            PELeaf leaf = new PELeaf(a[1], null, null);
            leaf.setAttribute("Name", a[1]);
            VPM1Database.Obj linked = db.object(a[2]);
            if (linked != null) leaf.putSystemProperty("linkTo", db.uuidOf(linked, "").substring(0, 66));
            if (a[3].length() > 0) leaf.putSystemProperty("_Document", a[3]);
            leaves.addElement(leaf);
        }
        PELeaf[] array = new PELeaf[leaves.size()];
        leaves.copyInto(array);
        return array;
    }
}
