// Stand-in for the CATweb portal's completion of a transfer (download or upload), told its status.
package com.lanvebex.catweb.databackend.resourcemanager;

public interface transferCompletedIF2 {
    /** The transfer is over: 0 when it succeeded. */
    void completed(int aStatus);
}
