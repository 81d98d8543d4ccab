// Stand-in for the CATweb portal (host program): transferServicesIF.
package com.lanvebex.catweb.databackend.resourcemanager;


public interface transferServicesIF {
}
