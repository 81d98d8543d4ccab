// Stand-in for the VPM1 server's modification log API: VPMLink, a link change written in a log (Cut, Replace or
// CreateLink: the father's uuid, the old child's and the child's, each with its clink, and the position), and what
// the server did with it.
package com.lanvebex.vpm.infra;

public class VPMLink {
    private String id, action, father, oldChild, child;
    private String[] matrix;
    private Boolean done;
    private CATResult result;

    public VPMLink(String anId, String anAction, String aFather, String anOldChild, String aChild, String[] aMatrix) {
        id = anId;
        action = anAction;
        father = aFather;
        oldChild = anOldChild;
        child = aChild;
        matrix = aMatrix;
    }

    public String getUUID() { return id; }
    public String getAction() { return action; }
    public String getFather() { return father; }
    public String getOldChild() { return oldChild; }
    /** The child's uuid with the clink of the link (the one the server gave, once done). */
    public String getChild() { return child; }
    public String[] getMatrix() { return matrix; }
    public CATResult getResult() { return result; }

    /** Null until the server did the change (true) or refused it (false). */
    public Boolean isDone() { return done; }

    /** What the server did with the change: done (the child with its clink) or refused, and why. */
    public void setResult(boolean aDone, String aChild, CATResult aResult) {
        done = Boolean.valueOf(aDone);
        if (aChild != null) child = aChild;
        result = aResult;
    }
}
