// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: CATBase64Utils.
package com.lanvebex.catweb.cdmaBOM.utils;


public class CATBase64Utils {
    public static String encode(byte[] a0) { return null; }
    public static byte[] decode(String a0) { return null; }
}
