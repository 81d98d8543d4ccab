// Stand-in for the CATweb portal (host program): DataGlobalDirectoryServerForServlet.
package com.lanvebex.catweb.databackend.servlet;


public class DataGlobalDirectoryServerForServlet {
    public static Object get(String a0) { return null; }
}
