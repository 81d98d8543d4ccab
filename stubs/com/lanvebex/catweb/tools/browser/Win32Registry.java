// Stand-in for the CATweb portal's access to the Windows registry: there is none on this machine.
package com.lanvebex.catweb.tools.browser;

public class Win32Registry {
    private Win32Registry() { }

    /** The registry of the machine: null, this machine having no Windows registry. */
    public static Win32Registry get() { return null; }
    public String queryValue(String aValue, String aKey) { return null; }
    public String findKeyForValue(String aValue) { return null; }
}
