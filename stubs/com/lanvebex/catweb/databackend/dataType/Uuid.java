// Stand-in for the CATweb portal's uuid of a tree leaf (the type PELeaf.getUuid() answers).
package com.lanvebex.catweb.databackend.dataType;

public interface Uuid {
    String getEnv();
    String toFullString();
    String getIdent();
}
