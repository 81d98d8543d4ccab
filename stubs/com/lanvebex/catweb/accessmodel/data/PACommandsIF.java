// Stand-in for the Portal Access Model list of commands interface.
package com.lanvebex.catweb.accessmodel.data;

public interface PACommandsIF {
    PACommandIF[] getCommands();
}
