// Stand-in for the VPM1 server's modification log API: a feature of the log (an EBOM document or an affected
// object), type 2, with its named values. No log of this server holds one.
package com.lanvebex.vpm.infra;

import com.lanvebex.vpm.log.ObjectLogIF;

import java.util.Hashtable;

public class EBOMFeature implements ObjectLogIF {
    private Hashtable values = new Hashtable();

    public int getObjectType() { return 2; }
    public String getValue(String aName) { return (String) values.get(aName); }
}
