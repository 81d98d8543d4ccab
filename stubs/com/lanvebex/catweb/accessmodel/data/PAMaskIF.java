// Stand-in for the Portal Access Model mask interface: attributes, hidden attributes and commands.
package com.lanvebex.catweb.accessmodel.data;

import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;

import java.util.Hashtable;

public interface PAMaskIF {
    int getNumberOfAttributes();
    PAAttribute getAttribute(int anIndex) throws PortalAccessException;
    Hashtable getHiddenAttributes();
    PACommandsIF getCommands();
}
