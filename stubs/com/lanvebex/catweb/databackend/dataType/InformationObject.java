// Stand-in for the CATweb portal's start information handed to an application driver.
package com.lanvebex.catweb.databackend.dataType;

import java.util.Hashtable;

public class InformationObject {
    private Hashtable properties = new Hashtable();

    public void setProperty(String aKey, Object aValue) { properties.put(aKey, aValue); }
    public Object getProperty(String aKey) { return properties.get(aKey); }
}
