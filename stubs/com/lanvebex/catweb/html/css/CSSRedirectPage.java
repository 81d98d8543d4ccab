// Stand-in for the CATweb portal's redirect page: a page that sends the browser pane to another URL.
package com.lanvebex.catweb.html.css;

public class CSSRedirectPage {
    private String title;
    private String url;

    public CSSRedirectPage(String aTitle, String anURL) {
        title = aTitle;
        url = anURL;
    }

    public String toString() {
        return "<html><head><title>" + title + "</title><meta http-equiv=\"refresh\" content=\"0; URL=" + url
             + "\"></head><body></body></html>";
    }
}
