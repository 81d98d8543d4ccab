// Stand-in for the portal's reporting application: ReportManager.
package com.lanvebex.portalapplications.reporting;


public class ReportManager {
    public static Object[] getReports() { return null; }
}
