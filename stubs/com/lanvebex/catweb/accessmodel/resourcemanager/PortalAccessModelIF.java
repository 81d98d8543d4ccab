// Stand-in for the Portal Access Model (client API of the VPM1 server): PortalAccessModelIF.
package com.lanvebex.catweb.accessmodel.resourcemanager;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;

public interface PortalAccessModelIF {
    boolean isConnected();
    void connect(String a0, String a1);
    CATISpecObject getObject(String a0, String a1, String a2);
}
