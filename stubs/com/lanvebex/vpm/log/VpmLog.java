// Stand-in for the VPM1 server's modification log API: VpmLog, the link changes the client writes for the server's
// CommitLog, in order, each answered with the id of its link; the server marks each done or refused.
package com.lanvebex.vpm.log;

import com.lanvebex.vpm.infra.IPDMLogObject;
import com.lanvebex.vpm.infra.VPMLink;

import java.util.Vector;

public class VpmLog {
    private static int count = 0;
    private Vector links = new Vector();

    private synchronized VPMLink add(String anAction, String aFather, String anOldChild, String aChild, String[] aMatrix) {
        VPMLink link = new VPMLink("VPMLink" + (++count), anAction, aFather, anOldChild, aChild, aMatrix);
        links.addElement(link);
        return link;
    }

    public String createLink(String aFather, String aChild) { return createLink(aFather, aChild, null).getUUID(); }
    public VPMLink createLink(String aFather, String aChild, String[] aMatrix) { return add("CreateLink", aFather, null, aChild, aMatrix); }
    public String replace(String aPart, String anOld, String aNew, String[] aMatrix) { return add("Replace", aPart, anOld, aNew, aMatrix).getUUID(); }
    public String cutLink(String aFather, String aChild) { return add("Cut", aFather, aChild, aChild, null).getUUID(); }

    public VPMLink getLink(String anId) {
        for (int i = 0; i < links.size(); i++) if (((VPMLink) links.elementAt(i)).getUUID().equals(anId)) return (VPMLink) links.elementAt(i);
        return null;
    }

    /** The changes, in the order written. */
    public Vector getLinks() { return links; }

    public String getXMLStream() {
        StringBuffer b = new StringBuffer("<VpmLog>\n");
        for (int i = 0; i < links.size(); i++) {
            VPMLink l = (VPMLink) links.elementAt(i);
            b.append("  <").append(l.getAction()).append(" Id=\"").append(l.getUUID()).append("\" Father=\"").append(l.getFather())
             .append(l.getOldChild() == null ? "" : "\" Old=\"" + l.getOldChild()).append("\" Child=\"").append(l.getChild())
             .append(l.getMatrix() == null ? "" : "\" Matrix=\"" + String.join(" ", l.getMatrix()))
             .append(l.isDone() == null ? "" : "\" Done=\"" + l.isDone()).append("\"/>\n");
        }
        return b.append("</VpmLog>").toString();
    }

    public VPMLink[] getListOfOKLinks() { return list(true); }
    public VPMLink[] getListOfKOLinks() { return list(false); }

    private VPMLink[] list(boolean aDone) {
        Vector v = new Vector();
        for (int i = 0; i < links.size(); i++)
            if (Boolean.valueOf(aDone).equals(((VPMLink) links.elementAt(i)).isDone())) v.addElement(links.elementAt(i));
        VPMLink[] a = new VPMLink[v.size()];
        v.copyInto(a);
        return a;
    }

    /** The PDM objects (affected objects of actions) the log carries: none, it holds links only. */
    public IPDMLogObject[] getAllPDMLogObjects() { return new IPDMLogObject[0]; }
}
