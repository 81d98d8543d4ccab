// Stand-in for the VPM1 server's UpdateVersion command: creates the next revision of the object.
package com.lanvebex.catweb.accessmodel.server.commands;

public class UpdateVersion extends NewVersion {
}
