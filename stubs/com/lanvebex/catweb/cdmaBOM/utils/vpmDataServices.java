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
    /** The 12 numbers of a position (the rotation by rows, then the translation) as texts; none is the identity. */
    public static String[] getStringMatrix(double[] aMatrix) {
        double[] m = aMatrix == null ? getIdentity() : aMatrix;
        String[] s = new String[12];
        for (int i = 0; i < 12; i++) s[i] = String.valueOf(m[i]);
        return s;
    }

    /** The texts of a position given as 4 rows of 3: the rotation's columns, then the translation. */
    public static String[] getStringMatrix(double[][] aMatrix) {
        double[] m = new double[12];
        for (int i = 0; i < 4; i++) System.arraycopy(aMatrix[i], 0, m, i * 3, 3);
        return getStringMatrix(m);
    }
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
    public static double[] getIdentity() { return new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0 }; }

    /** The position a then b (a point placed by a, then by b), as 4 rows of 3: the rotation's columns, the
     *  translation (positions hold the rotation by columns, then the translation). */
    public static double[][] multiply(double[] a, double[] b) {
        double[][] m = new double[4][3];
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 3; r++) {
                m[c][r] = c == 3 ? b[9 + r] : 0;
                for (int k = 0; k < 3; k++) m[c][r] += b[k * 3 + r] * a[c * 3 + k];
            }
        return m;
    }

    /** The inverse of a position: the rotation transposed, the translation brought back through it. */
    public static double[] invertRotationMatrix(double[] aMatrix) {
        double[] m = new double[12];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++) {
                m[i * 3 + j] = aMatrix[j * 3 + i];
                m[9 + i] -= aMatrix[i * 3 + j] * aMatrix[9 + j];
            }
        return m;
    }
    public static void deleteTempFile(String aPath) { new java.io.File(aPath).delete(); }
}
