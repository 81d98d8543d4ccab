// Stand-in for the CATweb portal (host program): Win32Registry.
package com.lanvebex.catweb.tools.browser;


public class Win32Registry {
    public static Win32Registry get() { return null; }
    public String queryValue(String a0, String a1) { return null; }
    public String findKeyForValue(String a0) { return null; }
}
