// Stand-in for the CATweb portal (host program): transferCompletedIF2.
package com.lanvebex.catweb.databackend.resourcemanager;


public interface transferCompletedIF2 {
}
