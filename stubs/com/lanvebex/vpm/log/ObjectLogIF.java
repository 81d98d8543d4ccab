// Stand-in for the VPM1 server's modification log API: ObjectLogIF.
package com.lanvebex.vpm.log;


public interface ObjectLogIF {
    int getObjectType();
}
