// Stand-in for the CATweb portal's command bar: a submit button a command of the server, each sending its
// _commandKey, and the hidden _portalButton that tells the page a button was pressed.
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.HtmlForm;

public class CATOSMHtmlCommand {
    private StringBuffer buttons = new StringBuffer();
    private String align = "RIGHT";
    private boolean back;

    public void removeAllCommands() {
        buttons.setLength(0);
        back = false;
    }

    public void setCommandsAt(PACommandsIF theCommands, String anAlign) {
        align = anAlign;
        PACommandIF[] commands = theCommands.getCommands();
        for (int i = 0; commands != null && i < commands.length; i++) {
            PACommand c = (PACommand) commands[i];
            if (c == null || !c.isEnabled()) continue;
            back |= c.getIdent().equals("-2");
            buttons.append("<button type=\"submit\" name=\"_commandKey\" value=\"")
                   .append(HtmlContainer.escape((String) c.getHiddenAttributes().get("_commandKey"))).append("\">")
                   .append(HtmlContainer.escape(c.getLabel() == null ? c.getIdent() : c.getLabel())).append("</button>\n");
        }
    }

    /** The buttons of a mask with mandatory fields check them before sending. */
    public void checkMandatoryButtons(HtmlForm aForm) { aForm.addAttribute("onsubmit", "return checkMandatory(this);"); }

    /** True when the commands offer to go back to the object's properties. */
    public boolean back() { return back; }

    public String toString() {
        return buttons.length() == 0 ? "" : "<DIV ALIGN=\"" + align + "\"><input type=\"hidden\" name=\"_portalButton\" value=\"\">\n" + buttons + "</DIV>";
    }
}
