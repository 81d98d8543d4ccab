// Stand-in for the CATweb portal (host program): CATOSMHtmlIdentityCard.
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.html.HtmlForm;
import com.lanvebex.catweb.html.css.CSSPage;

public class CATOSMHtmlIdentityCard {
    public CATOSMHtmlIdentityCard(CSSPage a0, HtmlForm a1) { }
    public void removeAll() {  }
    public void addMessage(PAResult a0) {  }
    public void setMask(PAMaskIF a0, String a1) {  }
    public boolean isThereMandatory() { return false; }
}
