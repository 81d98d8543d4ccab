// Stand-in for the CATweb portal's registry of file types: the icon of a file extension.
package com.lanvebex.catweb.base.net.registry;

public class PortalRegistry {
    public static String getIconPathForExtension(String anExtension) { return "icons/" + anExtension.toLowerCase() + ".gif"; }
}
