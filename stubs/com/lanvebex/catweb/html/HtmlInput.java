// Stand-in for the CATweb portal's HTML input field.
package com.lanvebex.catweb.html;

public class HtmlInput {
    private String type;
    private String name;
    private String value;

    public HtmlInput(String aType, String aName) { this(aType, aName, null); }

    public HtmlInput(String aType, String aName, String aValue) {
        type = aType;
        name = aName;
        value = aValue;
    }

    public void setValue(String aValue) { value = aValue; }

    public String toString() {
        return "<input type=\"" + type.toLowerCase() + "\" name=\"" + HtmlContainer.escape(name) + "\" value=\"" + HtmlContainer.escape(value) + "\">";
    }
}
