// Stand-in for the CATweb portal's viewer launcher: the URLs that show the documents of leaves.
package com.lanvebex.catweb.bookmarktree.applicationdriver;

import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class ViewerLaunch {
    public static PortalURL[] getURLFromPELeaf(PELeaf[] theLeaves, String[] theViewers) {
        PortalURL[] urls = new PortalURL[theLeaves.length];
        for (int i = 0; i < theLeaves.length; i++) urls[i] = new PortalURL(String.valueOf(theLeaves[i].getDocument()));
        return urls;
    }
}
