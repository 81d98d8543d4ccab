// Stand-in for the CATweb portal (host program): BorderPanel.
package com.lanvebex.catweb.base.awt;


public class BorderPanel extends java.awt.Panel {
    public BorderPanel(int a0) { }
    public BorderPanel() { }
    public void setDALBorder(String a0) {  }
}
