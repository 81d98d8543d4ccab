// Stand-in for the CATweb portal's menu element (an item, a submenu or a separator of a context menu).
package com.lanvebex.catweb.databackend.dataType;

public class elementPath {
    public static final int Item = 0;
    public static final int Node = 1;
    public static final int SEPARATOR = 2;

    private String name;
    private int type;
    private boolean enabled = true;
    private elementPath[] child = new elementPath[0];

    public elementPath(int aType) { this(null, aType); }

    public elementPath(String aName, int aType) {
        name = aName;
        type = aType;
    }

    public int getType() { return type; }
    public String getName() { return name; }
    public elementPath[] getChild() { return child; }
    public void setChild(elementPath[] aChild) { child = (aChild == null) ? new elementPath[0] : aChild; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean anEnabled) { enabled = anEnabled; }
}
