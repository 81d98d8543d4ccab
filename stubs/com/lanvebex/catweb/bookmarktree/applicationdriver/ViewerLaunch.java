// Stand-in for the CATweb portal (host program): ViewerLaunch.
package com.lanvebex.catweb.bookmarktree.applicationdriver;

import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class ViewerLaunch {
    public static PortalURL[] getURLFromPELeaf(PELeaf[] a0, String[] a1) { return null; }
}
