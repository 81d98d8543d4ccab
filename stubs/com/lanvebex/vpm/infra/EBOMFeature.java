// Stand-in for the VPM1 server's modification log API: EBOMFeature.
package com.lanvebex.vpm.infra;

import com.lanvebex.vpm.log.ObjectLogIF;

public class EBOMFeature implements ObjectLogIF {
    public int getObjectType() { return 0; }
    public String getValue(String a0) { return null; }
}
