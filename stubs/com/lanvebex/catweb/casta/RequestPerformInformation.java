// Stand-in for the CATweb portal (host program): RequestPerformInformation.
package com.lanvebex.catweb.casta;


public interface RequestPerformInformation {
}
