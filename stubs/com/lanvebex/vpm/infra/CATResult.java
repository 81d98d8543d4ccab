// Stand-in for the VPM1 server's modification log API: CATResult.
package com.lanvebex.vpm.infra;


public class CATResult {
    public String getShortMessage() { return null; }
    public String getLongMessage() { return null; }
}
