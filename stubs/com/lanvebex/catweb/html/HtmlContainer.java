// Stand-in for the CATweb portal's HTML container: an element with attributes holding components
// (other HTML objects, rendered by their toString(), or HTML text).
package com.lanvebex.catweb.html;

import java.util.Vector;

public class HtmlContainer {
    private String tag;
    private StringBuffer attributes = new StringBuffer();
    private Vector components = new Vector();

    public HtmlContainer(String aTag) { tag = aTag; }

    public void add(Object aComponent) { components.addElement(aComponent); }
    public void addAttribute(String aName, String aValue) { attributes.append(' ').append(aName).append("=\"").append(escape(aValue)).append('"'); }
    public void removeAllComponents() { components.removeAllElements(); }

    public static String escape(String aText) {
        return aText == null ? "" : aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String toString() {
        StringBuffer b = new StringBuffer("<").append(tag).append(attributes).append(">\n");
        for (int i = 0; i < components.size(); i++) b.append(components.elementAt(i)).append('\n');
        return b.append("</").append(tag).append(">").toString();
    }
}
