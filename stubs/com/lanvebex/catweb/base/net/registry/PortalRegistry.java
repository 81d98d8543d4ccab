// Stand-in for the CATweb portal (host program): PortalRegistry.
package com.lanvebex.catweb.base.net.registry;


public class PortalRegistry {
    public static String getIconPathForExtension(String a0) { return null; }
}
