// Stand-in for casta's page result: the HTML shown in the browser pane (and the objects it carries).
package com.lanvebex.catweb.casta;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class ResultObject {
    private String html;
    private PELeaf[] returnValues;

    public ResultObject(objectStore aStore, String anHtml) {
        html = anHtml;
    }

    public ResultObject(String anHtml) { this(null, anHtml); }

    public ResultObject(PELeaf[] theValues) {
        this(null, "");
        returnValues = theValues;
    }

    public String getHTML() { return html; }
    public PELeaf[] getReturnValues() { return returnValues; }
}
