// Stand-in for the VPM1 server's CreateNewVerDiffPart command: creates the next revision of the object.
package com.lanvebex.catweb.accessmodel.server.commands;

public class CreateNewVerDiffPart extends NewVersion {
}
