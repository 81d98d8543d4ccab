// Stand-in for the CATweb portal (host program): RecordableDataAction.
package com.lanvebex.catweb.databackend.dataType;


public class RecordableDataAction {
    public RecordableDataAction(byte a0, PELeaf a1, PELeaf a2) { }
    public String getId() { return null; }
    public void setId(String a0) {  }
    public String mapActionType() { return null; }
    public byte getActionType() { return 0; }
    public PELeaf getOrigin() { return null; }
    public PELeaf getTarget() { return null; }
}
