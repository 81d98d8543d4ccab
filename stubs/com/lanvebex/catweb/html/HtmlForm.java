// Stand-in for the CATweb portal (host program): HtmlForm.
package com.lanvebex.catweb.html;


public class HtmlForm {
    public HtmlForm(String a0, String a1) { }
    public HtmlForm(String a0, String a1, String a2) { }
    public void add(Object a0) {  }
}
