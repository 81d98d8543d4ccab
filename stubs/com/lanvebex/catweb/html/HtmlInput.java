// Stand-in for the CATweb portal (host program): HtmlInput.
package com.lanvebex.catweb.html;


public class HtmlInput {
    public HtmlInput(String a0, String a1) { }
    public HtmlInput(String a0, String a1, String a2) { }
    public void setValue(String a0) {  }
}
