// Stand-in for the Portal Access Model command: a button of a mask, its ident and hidden attributes.
package com.lanvebex.catweb.accessmodel.data;

import java.util.Hashtable;

public class PACommand implements PACommandIF {
    private String ident;
    private String label;
    private boolean enabled;
    private Hashtable hiddenAttributes = new Hashtable();

    public PACommand(String anIdent, String aLabel, String aCommandKey, boolean anEnabled) {
        ident = anIdent;
        label = aLabel;
        enabled = anEnabled;
        hiddenAttributes.put("_commandKey", aCommandKey);
    }

    public Hashtable getHiddenAttributes() { return hiddenAttributes; }
    public boolean isEnabled() { return enabled; }
    public String getIdent() { return ident; }
    public String getLabel() { return label; }
}
