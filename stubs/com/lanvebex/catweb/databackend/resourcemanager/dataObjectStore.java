// Stand-in for the CATweb portal's store of objects handed from the tree to the pages, by key.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class dataObjectStore {
    private static Hashtable objects = new Hashtable();

    public static Object get(String aKey) { return aKey == null ? null : objects.get(aKey); }
    public static void put(String aKey, Object anObject) {
        if (anObject == null) objects.remove(aKey);
        else objects.put(aKey, anObject);
    }
    public static void remove(String aKey) { objects.remove(aKey); }
}
