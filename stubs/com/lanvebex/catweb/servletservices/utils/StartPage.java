// Stand-in for the CATweb portal's start page: the progress shown while a page loads (the console shows none).
package com.lanvebex.catweb.servletservices.utils;

public class StartPage {
    private static StartPage theStartPage = new StartPage();
    private String message = "";
    private int percent;

    public static StartPage getInstance() { return theStartPage; }

    public void change(int aPercent, String aMessage) {
        percent = aPercent;
        message = aMessage;
    }

    public void change(String aMessage) { message = aMessage; }
    public void setAutoMode(int aPercent, int aDelay) { percent = aPercent; }
    public void downloadHTMLPage() { }
    public String getDestination() { return "_self"; }
    public String getWebPageName() { return message; }
}
