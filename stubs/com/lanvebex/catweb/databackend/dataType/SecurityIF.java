// Stand-in for the CATweb portal's security interface of a driver.
package com.lanvebex.catweb.databackend.dataType;

public interface SecurityIF {
}
