// Stand-in for the CDM-A BOM data services: VPM level, uuids, matrices and leaves of server objects.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.CDriver;

public class vpmDataServices {
    public static String getVPMLevel() { return VPM1Database.get().getLevel(); }
    public static boolean isActive(CDriver aDriver, boolean aCheck) { return aDriver != null && aDriver.getState() != CDriver.NON_RUNNING; }
    public static CDMAUuid toCDMAUuid(String anUuid) { return anUuid == null ? null : new CDMAUuid(anUuid.getBytes()); }
    public static String[] getStringMatrix(double[] a0) { return null; }
    public static String[] getStringMatrix(double[][] a0) { return null; }
    public static PELeaf fromSPCToPELeaf(CATISpecObject a0, String a1) { return null; }
    public static PELeaf fromSPCToPELeaf(CATISpecObject a0) { return null; }
    public static double[] getIdentity() { return null; }
    public static double[][] multiply(double[] a0, double[] a1) { return null; }
    public static double[] invertRotationMatrix(double[] a0) { return null; }
    public static void deleteTempFile(String a0) {  }
}
