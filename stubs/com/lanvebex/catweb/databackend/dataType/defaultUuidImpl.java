// Stand-in for the CATweb portal's uuid of a type or an object asked by (driver, ident).
package com.lanvebex.catweb.databackend.dataType;

public class defaultUuidImpl implements Uuid {
    private String env;
    private String ident;

    public defaultUuidImpl(String anEnv, String anIdent) {
        env = anEnv;
        ident = anIdent;
    }

    public String getEnv() { return env; }
    public String toFullString() { return ident; }
    public String getIdent() { return ident; }
}
