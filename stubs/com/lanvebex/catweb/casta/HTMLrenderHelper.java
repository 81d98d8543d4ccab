// Stand-in for the CATweb portal (host program): HTMLrenderHelper.
package com.lanvebex.catweb.casta;

import java.util.Hashtable;

public interface HTMLrenderHelper {
    ResultObject render(Hashtable a0, RequestObject a1);
}
