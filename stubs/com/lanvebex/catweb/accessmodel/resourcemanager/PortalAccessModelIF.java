// Stand-in for the Portal Access Model interface: the connection to a server and its objects.
package com.lanvebex.catweb.accessmodel.resourcemanager;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;

public interface PortalAccessModelIF {
    boolean isConnected();
    void connect(String aHost, String aClientId);
    CATISpecObject getObject(String anUuid, String aType, String anEnv);
}
