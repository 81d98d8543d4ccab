// Stand-in for the Portal Access Model list of commands.
package com.lanvebex.catweb.accessmodel.data;

import java.util.Hashtable;

public class PACommands implements PACommandsIF {
    private PACommandIF[] commands;
    private Hashtable hiddenAttributes = new Hashtable();

    public PACommands(PACommandIF[] theCommands) { commands = theCommands; }

    public PACommandIF[] getCommands() { return commands; }
    public Hashtable getHiddenAttributes() { return hiddenAttributes; }
}
