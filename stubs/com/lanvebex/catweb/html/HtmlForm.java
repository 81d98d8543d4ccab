// Stand-in for the CATweb portal's HTML form, sent back to its action.
package com.lanvebex.catweb.html;

public class HtmlForm extends HtmlContainer {
    public HtmlForm(String aName, String anAction) { this(aName, anAction, "POST"); }

    public HtmlForm(String aName, String anAction, String aMethod) {
        super("FORM");
        addAttribute("name", aName);
        addAttribute("action", anAction);
        addAttribute("method", aMethod);
    }
}
