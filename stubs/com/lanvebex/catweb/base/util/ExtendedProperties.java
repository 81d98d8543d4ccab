// Stand-in for the CATweb portal (host program): ExtendedProperties.
package com.lanvebex.catweb.base.util;


public class ExtendedProperties {
    public ExtendedProperties(String a0) { }
    public String getProperty(String a0) { return null; }
}
