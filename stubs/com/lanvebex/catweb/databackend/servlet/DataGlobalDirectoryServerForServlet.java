// Stand-in for the CATweb portal's registry of its services in servlet mode (a protocol other than httpdriver).
package com.lanvebex.catweb.databackend.servlet;

public class DataGlobalDirectoryServerForServlet {
    private static DataDriverManagerForServlet theDriverManager = new DataDriverManagerForServlet();

    public static Object get(String aName) { return aName.equals("DataDriverManagerForServlet") ? theDriverManager : null; }
}
