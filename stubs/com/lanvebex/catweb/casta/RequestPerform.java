// Stand-in for casta's page interface: a page class that the portal creates for a casta URL.
package com.lanvebex.catweb.casta;

public interface RequestPerform {
    ResultObject perform(RequestObject aRequest);
}
