// Stand-in for the Portal Access Model attribute: a named value of a mask, with its alias and properties.
package com.lanvebex.catweb.accessmodel.data;

import java.util.Hashtable;

public class PAAttribute {
    private String attributeName;
    private String alias;
    private String value;
    private boolean editable;
    private Hashtable properties = new Hashtable();

    public PAAttribute(String anAttributeName, String anAlias, String aValue, boolean anEditable) {
        attributeName = anAttributeName;
        alias = anAlias;
        value = aValue;
        editable = anEditable;
    }

    public String getAttributeName() { return attributeName; }
    public String getAlias() { return alias; }
    public String getValue() { return value; }
    public boolean isEditable() { return editable; }
    public Object getProperty(String aKey) { return properties.get(aKey); }
    public void setProperty(String aKey, Object aValue) { properties.put(aKey, aValue); }
    public String toString() { return attributeName + "=" + value + " " + properties; }
}
