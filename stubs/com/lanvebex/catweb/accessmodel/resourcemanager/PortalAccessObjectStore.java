// Stand-in for the Portal Access Model (client API of the VPM1 server): PortalAccessObjectStore.
package com.lanvebex.catweb.accessmodel.resourcemanager;


public class PortalAccessObjectStore {
    public static void put(String a0, Object a1) {  }
}
