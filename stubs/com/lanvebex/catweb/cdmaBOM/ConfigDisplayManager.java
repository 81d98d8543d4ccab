// Stand-in for the CDM-A BOM services shared by the portal's VPM drivers: ConfigDisplayManager.
package com.lanvebex.catweb.cdmaBOM;

import com.lanvebex.catweb.databackend.dataType.PENode;

public class ConfigDisplayManager {
    public static ConfigDisplayManager get(PENode a0) { return null; }
    public boolean isConfigDisplayed() { return false; }
    public void initConfigDisplayed() {  }
}
