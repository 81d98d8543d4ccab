// Stand-in for the CATweb portal's color scheme: the colors of its widgets by name.
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Hashtable;

public class PortalColors {
    private static Hashtable colors = new Hashtable();
    static {
        colors.put("Dialog.Background", SystemColor.control);
    }

    /** The color of the name, or null for a name the scheme does not know. */
    public static Color getColor(String aName) { return (Color) colors.get(aName); }
}
