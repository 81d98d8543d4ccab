// Stand-in for the CATweb portal (host program): StartPage.
package com.lanvebex.catweb.servletservices.utils;


public class StartPage {
    public static StartPage getInstance() { return null; }
    public void change(int a0, String a1) {  }
    public void change(String a0) {  }
    public void setAutoMode(int a0, int a1) {  }
    public void downloadHTMLPage() {  }
    public String getDestination() { return null; }
    public String getWebPageName() { return null; }
}
