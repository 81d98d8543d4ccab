// Stand-in for the CDM-A BOM data services: VPM level, uuids, matrices and leaves of server objects.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.CDriver;

public class vpmDataServices {
    public static String getVPMLevel() { return VPM1Database.get().getLevel(); }
    public static boolean isActive(CDriver aDriver, boolean aCheck) { return aDriver != null && aDriver.getState() != CDriver.NON_RUNNING; }
    public static CDMAUuid toCDMAUuid(String anUuid) { return anUuid == null ? null : new CDMAUuid(anUuid.getBytes()); }
    public static String[] getStringMatrix(double[] a0) { return null; }
    public static String[] getStringMatrix(double[][] a0) { return null; }
    /** The tree leaf of a server object, as an instance when the uuid given has a clink. */
    public static PELeaf fromSPCToPELeaf(CATISpecObject anObject, String anUuid) {
        if (anObject == null) return null;
        String uuid = anUuid != null ? anUuid : ((CATSpecObject) anObject).getUuid();
        VPM1Database db = VPM1Database.get();
        VPM1Database.Obj o = db.objectOfUuid(uuid);
        if (o == null) return null;
        String clink = uuid.length() > 66 ? uuid.substring(66).trim() : "";
        DataDriverManager ddm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
        return ddm.newLeaf(o, clink.length() == 0 ? null : db.link(clink));
    }
    public static PELeaf fromSPCToPELeaf(CATISpecObject anObject) { return fromSPCToPELeaf(anObject, null); }
    public static double[] getIdentity() { return null; }
    public static double[][] multiply(double[] a0, double[] a1) { return null; }
    public static double[] invertRotationMatrix(double[] a0) { return null; }
    public static void deleteTempFile(String a0) {  }
}
