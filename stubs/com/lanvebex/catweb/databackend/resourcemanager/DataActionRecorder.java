// Stand-in for the CATweb portal (host program): DataActionRecorder.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;

public class DataActionRecorder {
    public RecordableDataAction[] playActionsForPELeaf(PELeaf a0) { return null; }
    public RecordableDataAction[] playAllActions() { return null; }
    public RecordableDataAction[] playReverseAction(RecordableDataAction a0) { return null; }
    public void removeAction(RecordableDataAction a0) {  }
    public void record(RecordableDataAction a0) {  }
}
