// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: vpmActionServices.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class vpmActionServices {
    public static PELeaf[] fromStringToPELeaf(String[] a0) { return null; }
}
