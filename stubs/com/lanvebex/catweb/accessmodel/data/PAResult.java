// Stand-in for the Portal Access Model answer of a command: its step, error, messages, mask and object.
package com.lanvebex.catweb.accessmodel.data;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;

public class PAResult {
    private String ident;
    private int error;
    private String shortMessage;
    private String longMessage;
    private PAMaskIF mask;
    private CATISpecObject object;
    private boolean lastStep;
    private boolean refreshTree;

    public PAResult(String anIdent, PAMaskIF aMask, CATISpecObject anObject) {
        ident = anIdent;
        mask = aMask;
        object = anObject;
    }

    /** An error answer. */
    public static PAResult error(String anIdent, int anError, String aShort, String aLong) {
        PAResult r = new PAResult(anIdent, new PAMask("_ERROR"), null);
        r.error = anError;
        r.shortMessage = aShort;
        r.longMessage = aLong;
        r.lastStep = true;
        return r;
    }

    /** The last step of a command, with its message. */
    public PAResult last(String aShort, String aLong, boolean aRefreshTree) {
        shortMessage = aShort;
        longMessage = aLong;
        lastStep = true;
        refreshTree = aRefreshTree;
        return this;
    }

    public String getIdent() { return ident; }
    public int getError() { return error; }
    public String getShortMessage() { return shortMessage; }
    public String getLongMessage() { return longMessage; }
    public PAMaskIF getMask() { return mask; }
    public CATISpecObject getObject() { return object; }
    public boolean isLastStep() { return lastStep; }
    public boolean haveToRefreshTree() { return refreshTree; }
}
