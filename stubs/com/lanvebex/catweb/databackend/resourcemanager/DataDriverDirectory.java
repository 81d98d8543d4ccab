// Stand-in for the CATweb portal's directory of data drivers.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.util.Hashtable;

public class DataDriverDirectory {
    private Hashtable drivers = new Hashtable();

    public CDriver getCDriver(String aName) {
        CDriver driver = (CDriver) drivers.get(aName);
        if (driver == null) {
            driver = new CDriver(aName);
            drivers.put(aName, driver);
        }
        return driver;
    }
}
