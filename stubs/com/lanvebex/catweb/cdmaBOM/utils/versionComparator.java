// Stand-in for the CDM-A BOM comparison of VPM levels such as 01.05.08: 0 equal, 1 first higher, 2 first lower.
package com.lanvebex.catweb.cdmaBOM.utils;

public class versionComparator {
    public static int compare(String aFirst, String aSecond) {
        String[] a = (aFirst == null ? "" : aFirst.trim()).split("\\.");
        String[] b = (aSecond == null ? "" : aSecond.trim()).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) return x > y ? 1 : 2;
        }
        return 0;
    }

    private static int number(String aPart) {
        try {
            return Integer.parseInt(aPart.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
