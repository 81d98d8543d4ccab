// Stand-in for the CATweb portal's uuid given as a plain string (virtual nodes: configuration handlers).
package com.lanvebex.catweb.databackend.dataType;

public class UriUuid implements Uuid {
    private String ident;

    public UriUuid(String anIdent) { ident = anIdent; }

    public String getEnv() {
        String[] parts = ident.split("%");
        return parts.length > 2 ? parts[2] : "";
    }
    public String toFullString() { return ident; }
    public String getIdent() { return ident; }
    public String toString() { return ident; }
}
