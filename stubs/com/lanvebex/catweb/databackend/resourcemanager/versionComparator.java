// Stand-in for the CATweb portal's comparison of versions (same rule as the CDM-A BOM one).
package com.lanvebex.catweb.databackend.resourcemanager;

public class versionComparator {
    public static int compare(String aFirst, String aSecond) {
        return com.lanvebex.catweb.cdmaBOM.utils.versionComparator.compare(aFirst, aSecond);
    }
}
