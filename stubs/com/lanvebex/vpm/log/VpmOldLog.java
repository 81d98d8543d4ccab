// Stand-in for the VPM1 server's modification log API: VpmOldLog, the log of the old XML communication, whose
// replacements keep the old position.
package com.lanvebex.vpm.log;

public class VpmOldLog extends VpmLog {
    public String replace(String aPart, String anOld, String aNew) { return replace(aPart, anOld, aNew, null); }
}
