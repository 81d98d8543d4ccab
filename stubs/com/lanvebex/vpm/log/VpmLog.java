// Stand-in for the VPM1 server's modification log API: VpmLog.
package com.lanvebex.vpm.log;

import com.lanvebex.vpm.infra.IPDMLogObject;
import com.lanvebex.vpm.infra.VPMLink;

public class VpmLog {
    public String createLink(String a0, String a1) { return null; }
    public VPMLink createLink(String a0, String a1, String[] a2) { return null; }
    public String replace(String a0, String a1, String a2, String[] a3) { return null; }
    public String cutLink(String a0, String a1) { return null; }
    public Object getLink(String a0) { return null; }
    public String getXMLStream() { return null; }
    public VPMLink[] getListOfOKLinks() { return null; }
    public VPMLink[] getListOfKOLinks() { return null; }
    public IPDMLogObject[] getAllPDMLogObjects() { return null; }
}
