// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: CATBase64Utils, base64 of the streams
// sent to the VPM1 server and read from it.
package com.lanvebex.catweb.cdmaBOM.utils;

import java.util.Base64;

public class CATBase64Utils {
    public static String encode(byte[] theBytes) { return Base64.getEncoder().encodeToString(theBytes); }
    public static byte[] decode(String aText) { return Base64.getDecoder().decode(aText.trim()); }
}
