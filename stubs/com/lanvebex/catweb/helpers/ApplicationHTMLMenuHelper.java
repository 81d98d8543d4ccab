// Stand-in for the CATweb portal's HTML menu helper of an application page.
package com.lanvebex.catweb.helpers;

public class ApplicationHTMLMenuHelper {
}
