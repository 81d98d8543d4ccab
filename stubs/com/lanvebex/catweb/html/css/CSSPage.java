// Stand-in for the CATweb portal (host program): CSSPage.
package com.lanvebex.catweb.html.css;


public class CSSPage {
    public CSSPage(String a0, String a1) { }
    public void body() {  }
    public void add(Object a0) {  }
    public void disableEnterKey() {  }
    public void title(String a0) {  }
}
