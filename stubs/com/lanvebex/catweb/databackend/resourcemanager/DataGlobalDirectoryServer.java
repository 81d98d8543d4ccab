// Stand-in for the CATweb portal's registry of its services, by name.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class DataGlobalDirectoryServer {
    private static Hashtable services = new Hashtable();

    public static synchronized Object get(String aName) {
        if (services.isEmpty()) {
            services.put("DataSettingManager", new DataSettingManager());
            services.put("DataDriverDirectory", new DataDriverDirectory());
            services.put("DataDriverManager", new DataDriverManager());
            services.put("DataClipboardManager", new DataClipboardManager());
            services.put("DataActionRecorder", new DataActionRecorder());
            services.put("DataUpDownLoader", new dataUpDownloader());
        }
        return services.get(aName);
    }

    /** Forgets every service (the portal starts anew). */
    public static synchronized void reset() { services.clear(); }
}
