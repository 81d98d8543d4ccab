// Stand-in for the CATweb portal's leaf of a displayed tree (the VPM1 graph viewer's).
package com.lanvebex.catweb.base.util;

import java.awt.Color;

public class Leaf {
    public void setTextBackgroundColor(Color aColor) { }
}
