// Stand-in for the VPM1 server's modification log API: VpmOldLog.
package com.lanvebex.vpm.log;

import com.lanvebex.vpm.infra.VPMLink;

public class VpmOldLog {
    public String createLink(String a0, String a1) { return null; }
    public String replace(String a0, String a1, String a2) { return null; }
    public String cutLink(String a0, String a1) { return null; }
    public String getXMLStream() { return null; }
    public VPMLink[] getListOfOKLinks() { return null; }
    public VPMLink[] getListOfKOLinks() { return null; }
}
