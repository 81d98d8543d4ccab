// Stand-in for the CDM-A BOM conversion of a uuid part (bytes) to its string.
package com.lanvebex.catweb.cdmaBOM;

public class byteToStringService {
    public String seqToString(byte[] theBytes) { return theBytes == null ? "" : new String(theBytes); }
}
