// Stand-in for the VPM1 server's PeopleProperties command: the properties of a person, role or organization.
package com.lanvebex.catweb.accessmodel.server.commands;

public class PeopleProperties extends Properties {
}
