// Stand-in for the CATweb portal (host program): DataDriverManagerForServlet.
package com.lanvebex.catweb.databackend.servlet;


public class DataDriverManagerForServlet {
    public String checkDriverStarted(String a0) { return null; }
}
