// Stand-in for the portal's reporting application: the reports it offers (the data file's report records).
package com.lanvebex.portalapplications.reporting;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;

public class ReportManager {
    public static Object[] getReports() { return VPM1Database.get().getReports().toArray(); }
}
