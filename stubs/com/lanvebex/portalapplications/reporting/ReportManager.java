// Stand-in for the portal's reporting application: the reports it offers (it offers none in this portal).
package com.lanvebex.portalapplications.reporting;

public class ReportManager {
    public static Object[] getReports() { return new Object[0]; }
}
