// Stand-in for the CATweb portal's data driver manager in servlet mode: whether a driver is started.
package com.lanvebex.catweb.databackend.servlet;

import com.lanvebex.catweb.databackend.resourcemanager.CDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverDirectory;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

public class DataDriverManagerForServlet {
    /** Null when the driver runs, else the URL of the page that starts it. */
    public String checkDriverStarted(String aDriver) {
        CDriver driver = ((DataDriverDirectory) DataGlobalDirectoryServer.get("DataDriverDirectory")).getCDriver(aDriver);
        return driver.getState() != CDriver.NON_RUNNING ? null : "casta/type.com.lanvebex.catweb.servletservices.servlet.StartDriverServlet?_Driver=" + aDriver;
    }
}
