// Stand-in for the CATweb portal (host program): ApplicationHTMLMenuHelper.
package com.lanvebex.catweb.helpers;


public class ApplicationHTMLMenuHelper {
    public ApplicationHTMLMenuHelper() { }
}
