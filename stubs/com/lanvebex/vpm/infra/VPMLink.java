// Stand-in for the VPM1 server's modification log API: VPMLink.
package com.lanvebex.vpm.infra;


public class VPMLink {
    public String getUUID() { return null; }
    public String getChild() { return null; }
    public CATResult getResult() { return null; }
}
