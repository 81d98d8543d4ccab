// Stand-in for the CATweb portal's URL helper: hands the URLs that an application fires to the portal.
package com.lanvebex.catweb.helpers;

import com.lanvebex.catweb.base.net.url.PortalURL;

import java.util.function.Consumer;

public class ApplicationPortalURLHelper {
    private static Consumer<String> receiver = url -> { };

    /** The portal registers itself to open the URLs fired. */
    public static void setReceiver(Consumer<String> aReceiver) { receiver = aReceiver; }

    public void firePortalURLEvent(String anURL) { receiver.accept(anURL); }

    public void firePortalURLEvent(PortalURL anURL) { firePortalURLEvent(anURL.toString()); }
}
