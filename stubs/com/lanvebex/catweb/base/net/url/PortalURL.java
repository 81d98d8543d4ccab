// Stand-in for the CATweb portal (host program): PortalURL.
package com.lanvebex.catweb.base.net.url;


public class PortalURL {
}
