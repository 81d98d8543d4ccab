// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: ClassicVPM1Sorter.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class ClassicVPM1Sorter {
    public static void setDefaultSortRequired(boolean a0) {  }
    public static void mixSortBy(PELeaf[] a0, boolean a1, String a2, String a3) {  }
}
