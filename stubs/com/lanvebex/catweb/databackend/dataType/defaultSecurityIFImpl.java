// Stand-in for the CATweb portal's default security of a driver.
package com.lanvebex.catweb.databackend.dataType;

public class defaultSecurityIFImpl implements SecurityIF {
}
