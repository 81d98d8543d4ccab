// Stand-in for the CATweb portal's identity card: the messages of a command's result and the attributes of
// a mask as rows of label and value (the editable ones as inputs named by the attribute).
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.HtmlForm;
import com.lanvebex.catweb.html.css.CSSPage;

public class CATOSMHtmlIdentityCard {
    private StringBuffer messages = new StringBuffer();
    private StringBuffer rows = new StringBuffer();
    private boolean mandatory;

    public CATOSMHtmlIdentityCard(CSSPage aPage, HtmlForm aForm) { }

    public void removeAll() {
        messages.setLength(0);
        rows.setLength(0);
        mandatory = false;
    }

    public void addMessage(PAResult aResult) {
        if (aResult.getShortMessage() == null && aResult.getLongMessage() == null) return;
        messages.append("<P class=\"message\">").append(aResult.getError() == 0 ? "" : "Error " + aResult.getError() + ": ")
                .append(HtmlContainer.escape(aResult.getShortMessage())).append(" - ")
                .append(HtmlContainer.escape(aResult.getLongMessage())).append("</P>\n");
    }

    public void setMask(PAMaskIF aMask, String theParameters) {
        for (int i = 0; i < aMask.getNumberOfAttributes(); i++) {
            PAAttribute a;
            try {
                a = aMask.getAttribute(i);
            } catch (PortalAccessException e) {
                continue;
            }
            String label = a.getAlias() == null ? a.getAttributeName() : a.getAlias();
            String value = HtmlContainer.escape(a.getValue());
            mandatory |= a.getProperty("_mandatory") != null;
            rows.append("<TR><TD>").append(HtmlContainer.escape(label)).append("</TD><TD>")
                .append(a.isEditable() ? "<input type=\"text\" name=\"" + HtmlContainer.escape(a.getAttributeName()) + "\" value=\"" + value + "\">" : value)
                .append("</TD></TR>\n");
        }
    }

    public boolean isThereMandatory() { return mandatory; }

    public String toString() {
        return messages + (rows.length() == 0 ? "" : "<TABLE class=\"identityCard\">\n" + rows + "</TABLE>");
    }
}
