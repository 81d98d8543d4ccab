// Stand-in for the CATweb portal (host program): SyncManager.
package com.lanvebex.catweb.databackend.resourcemanager;


public class SyncManager {
    public static boolean isLocked(String a0) { return false; }
    public static void unlock(String a0) {  }
}
