// Stand-in for the CATweb portal (host program): HtmlContainer.
package com.lanvebex.catweb.html;


public class HtmlContainer {
    public HtmlContainer(String a0) { }
    public void add(Object a0) {  }
    public void addAttribute(String a0, String a1) {  }
    public void removeAllComponents() {  }
}
