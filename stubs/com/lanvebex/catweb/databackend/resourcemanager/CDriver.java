// Stand-in for the CATweb portal's data driver entry (the driver a tree leaf comes from).
package com.lanvebex.catweb.databackend.resourcemanager;

public class CDriver {
    public static final int NON_RUNNING = 0;
    public static final int RUNNING = 1;

    private String name;
    private int state = RUNNING;

    public CDriver(String aName) { name = aName; }

    public String getName() { return name; }
    public String getLabel() { return name; }
    public int getState() { return state; }
}
