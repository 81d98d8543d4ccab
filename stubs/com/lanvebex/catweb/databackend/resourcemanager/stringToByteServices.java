// Stand-in for the CATweb portal (host program): stringToByteServices.
package com.lanvebex.catweb.databackend.resourcemanager;


public class stringToByteServices {
    public stringToByteServices() { }
}
