// Stand-in for the VPM1 server's modification log API: IPDMLogObject.
package com.lanvebex.vpm.infra;


public interface IPDMLogObject {
    Object getPointedObject();
}
