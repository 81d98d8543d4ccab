// Stand-in for casta's view of a page: renders the page's parameters as the HTML of its result.
package com.lanvebex.catweb.casta;

import java.util.Hashtable;

public interface HTMLrenderHelper {
    ResultObject render(Hashtable theParameters, RequestObject aRequest);
}
