// Stand-in for the CATweb portal's URL helper: hands the URLs that an application fires to the portal.
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.net.url.PortalURL;

import java.util.Vector;
import java.util.function.Consumer;

public class ApplicationPortalURLHelper {
    private static Vector receivers = new Vector();

    /** The portal registers itself to open the URLs fired. */
    public static void addReceiver(Consumer<String> aReceiver) { receivers.addElement(aReceiver); }

    public void firePortalURLEvent(String anURL) {
        for (int i = 0; i < receivers.size(); i++) ((Consumer<String>) receivers.elementAt(i)).accept(anURL);
    }

    public void firePortalURLEvent(PortalURL anURL) { firePortalURLEvent(anURL.toString()); }
}
