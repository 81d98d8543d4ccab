// Stand-in for the CATweb portal (host program): CATOSMHtmlCommand.
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.html.HtmlForm;

public class CATOSMHtmlCommand {
    public CATOSMHtmlCommand() { }
    public void removeAllCommands() {  }
    public void setCommandsAt(PACommandsIF a0, String a1) {  }
    public void checkMandatoryButtons(HtmlForm a0) {  }
    public boolean back() { return false; }
}
