// Stand-in for the CATweb portal (host program): PortalColors.
package com.lanvebex.catweb.base.awt;

import java.awt.Color;

public class PortalColors {
    public static Color getColor(String a0) { return null; }
}
