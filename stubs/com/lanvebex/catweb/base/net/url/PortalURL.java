// Stand-in for the CATweb portal's URL.
package com.lanvebex.catweb.base.net.url;

public class PortalURL {
    private String url;

    public PortalURL(String anURL) { url = anURL; }

    public String toString() { return url; }
}
