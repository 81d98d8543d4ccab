// Stand-in for the Portal Access Model mask: the attributes shown, the hidden ones and the commands to press.
package com.lanvebex.catweb.accessmodel.data;

import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;

import java.util.Hashtable;
import java.util.Vector;

public class PAMask implements PAMaskIF {
    private String name;
    private Vector attributes = new Vector();
    private Hashtable hiddenAttributes = new Hashtable();
    private PACommandsIF commands = new PACommands(new PACommandIF[0]);

    public PAMask(String aName) { name = aName; }

    public void addAttribute(PAAttribute anAttribute) { attributes.addElement(anAttribute); }
    public int getNumberOfAttributes() { return attributes.size(); }

    public PAAttribute getAttribute(int anIndex) throws PortalAccessException {
        if (anIndex < 0 || anIndex >= attributes.size())
            throw new PortalAccessException("No attribute " + anIndex + " in mask " + name);
        return (PAAttribute) attributes.elementAt(anIndex);
    }

    public Hashtable getHiddenAttributes() { return hiddenAttributes; }
    public PACommandsIF getCommands() { return commands; }
    public void setCommands(PACommandsIF theCommands) { commands = theCommands; }
}
