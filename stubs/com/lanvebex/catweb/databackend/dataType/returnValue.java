// Stand-in for the CATweb portal's data driver answer (leaves, error code, status).
package com.lanvebex.catweb.databackend.dataType;

public class returnValue {
    private PELeaf[] values;
    private int errorCode;
    private String status;

    public returnValue(PELeaf[] theValues, int anErrorCode, String aStatus) {
        values = theValues;
        errorCode = anErrorCode;
        status = aStatus;
    }

    public PELeaf[] getReturnValues() { return values; }
    public int getErrorCode() { return errorCode; }
    public String getStatus() { return status; }
}
