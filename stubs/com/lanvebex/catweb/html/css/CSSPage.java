// Stand-in for the CATweb portal's HTML page with its style sheet: head, title and body components.
package com.lanvebex.catweb.html.css;

import com.lanvebex.catweb.html.HtmlContainer;

public class CSSPage {
    private String title;
    private String styleSheet;
    private HtmlContainer body = new HtmlContainer("BODY");

    public CSSPage(String aTitle, String aStyleSheet) {
        title = aTitle;
        styleSheet = aStyleSheet;
    }

    /** Starts the body (the components added go in it). */
    public void body() { body.removeAllComponents(); }
    public void add(Object aComponent) { body.add(aComponent); }
    public void title(String aTitle) { title = aTitle; }

    /** The Enter key does not submit the page's forms. */
    public void disableEnterKey() { body.addAttribute("onkeypress", "return event.keyCode != 13;"); }

    public String toString() {
        return "<HTML>\n<HEAD><TITLE>" + HtmlContainer.escape(title) + "</TITLE>"
             + (styleSheet == null ? "" : "<LINK REL=\"stylesheet\" TYPE=\"text/css\" HREF=\"" + styleSheet + "\">")
             + "</HEAD>\n" + body + "\n</HTML>\n";
    }
}
