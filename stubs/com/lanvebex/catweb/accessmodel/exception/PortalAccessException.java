// Stand-in for the Portal Access Model exception.
package com.lanvebex.catweb.accessmodel.exception;

public class PortalAccessException extends Exception {
    public PortalAccessException(String aMessage) { super(aMessage); }
}
