// Stand-in for the CDM-A BOM uuid of a VPM1 object: data base (0-8), environment (8-16), catab (16-34),
// coid (34-50), compid (50-66) and clink, the instance (66-82).
package com.lanvebex.catweb.cdmaBOM;

import com.lanvebex.catweb.databackend.dataType.Uuid;

public class CDMAUuid implements Uuid {
    private String ident;

    public CDMAUuid(byte[] theBytes) {
        this(new String(theBytes));
    }

    public CDMAUuid(String aDBName, String anEnv, String aCatab, String aCoid, String aCompid, String aCLink) {
        this(pad(aDBName, 8) + pad(anEnv, 8) + pad(aCatab, 18) + pad(aCoid, 16) + pad(aCompid, 16) + pad(aCLink, 16));
    }

    private CDMAUuid(String anIdent) {
        StringBuffer b = new StringBuffer(anIdent);
        while (b.length() < 82) b.append(' ');
        ident = b.toString();
    }

    public static String pad(String aValue, int aLength) {
        StringBuffer b = new StringBuffer(aValue == null ? "" : aValue);
        while (b.length() < aLength) b.append(' ');
        return b.substring(0, aLength);
    }

    public String getIdent() { return ident; }
    public String getDBName() { return ident.substring(0, 8); }
    public String getEnv() { return ident.substring(8, 16).trim(); }
    public String getCDMEnv() { return ident.substring(8, 16); }
    public String getPrivateEnv() { return getEnv(); }
    public String getCatab() { return ident.substring(16, 34).trim(); }
    public byte[] getCoid() { return ident.substring(34, 50).getBytes(); }
    public byte[] getCompid() { return ident.substring(50, 66).getBytes(); }
    public byte[] getCLink() { return ident.substring(66, 82).getBytes(); }
    public String toFullString() { return ident.substring(0, 66); }
    public String toString() { return ident; }
}
