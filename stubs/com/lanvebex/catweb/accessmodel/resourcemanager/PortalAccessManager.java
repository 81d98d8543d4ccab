// Stand-in for the Portal Access Model manager: hands out the access model of a server.
package com.lanvebex.catweb.accessmodel.resourcemanager;

public class PortalAccessManager {
    private static PortalAccessManager theManager = new PortalAccessManager();

    public static PortalAccessManager getPortalAccessManager() { return theManager; }
    public PortalAccessModelIF getPortalAccessModel(String aHost, String aServerType) { return PortalAccessModel.get(); }
}
