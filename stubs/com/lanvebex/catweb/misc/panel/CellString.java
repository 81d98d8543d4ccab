// Stand-in for the CATweb portal's sheet cell holding a text (also a column title).
package com.lanvebex.catweb.misc.panel;

public class CellString {
    private String text;

    public CellString(String aText) { text = aText; }

    public String getText() { return text; }
    public void setText(String aText) { text = aText; }
    public String toString() { return text; }
}
