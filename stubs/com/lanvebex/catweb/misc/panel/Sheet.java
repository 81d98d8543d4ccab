// Stand-in for the CATweb portal (host program): Sheet.
package com.lanvebex.catweb.misc.panel;

import java.awt.event.ActionListener;

public class Sheet extends java.awt.Component {
    public Sheet(int a0, int a1) { }
    public void setMultiSelect(boolean a0) {  }
    public void setModeLight() {  }
    public void setGridFormat(int a0) {  }
    public void setSelectionMode(int a0) {  }
    public void setSelectable(boolean a0) {  }
    public void setLineTitleVisible(boolean a0) {  }
    public com.lanvebex.catweb.misc.panel.CellString getTitleColumn(int a0) { return null; }
    public void addActionListener(ActionListener a0) {  }
    public void addRow() {  }
    public void setCell(int a0, int a1, CellString a2) {  }
    public void refresh() {  }
    public void unselectAll() {  }
    public int[] getResultLineSelection() { return null; }
}
