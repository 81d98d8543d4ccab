// Stand-in for the CATweb portal (host program): Leaf.
package com.lanvebex.catweb.base.util;

import java.awt.Color;

public class Leaf {
    public void setTextBackgroundColor(Color a0) {  }
}
