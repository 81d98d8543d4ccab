// Stand-in for the CATweb portal's synchronization of its parts by named locks: the parts that take them
// (the CATIA extraction) are not in this portal, so no lock is ever held.
package com.lanvebex.catweb.databackend.resourcemanager;

public class SyncManager {
    public static boolean isLocked(String aName) { return false; }
    public static void unlock(String aName) { }
}
