// Stand-in for the Portal Access Model's store of objects handed between pages, by key.
package com.lanvebex.catweb.accessmodel.resourcemanager;

import java.util.Hashtable;

public class PortalAccessObjectStore {
    private static Hashtable objects = new Hashtable();

    public static void put(String aKey, Object anObject) { objects.put(aKey, anObject); }
}
