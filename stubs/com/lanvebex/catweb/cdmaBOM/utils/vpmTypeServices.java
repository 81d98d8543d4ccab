// Stand-in for the CDM-A BOM type services of a driver: environments and types of the VPM1 server.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import java.util.Vector;

public class vpmTypeServices {
    private static vpmTypeServices theServices = new vpmTypeServices();

    public static vpmTypeServices get(String aDriverName) { return theServices; }

    private static String[] toArray(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    public String[] getEnvList() { return toArray(VPM1Database.get().getEnvs()); }
    public String[] getLoadedEnvList() { return toArray(VPM1Database.get().getLoadedEnvs()); }

    /** Loads an environment on the server. */
    public void createContext(String aCata, String aCatlet, String anEnv) { LoadEnvironment(anEnv, aCatlet); }

    public PEType getType(String aName) {
        return ((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).getPEType(aName);
    }

    public PEType[] getTypes(boolean anAll) {
        Vector types = VPM1Database.get().getTypes();
        PEType[] a = new PEType[types.size()];
        for (int i = 0; i < a.length; i++) a[i] = getType(((VPM1Database.Type) types.elementAt(i)).name);
        return a;
    }

    /** 1 for a part (a product structure), 0 for any other object. */
    public static int GetVpmNodeType(PELeaf aLeaf) {
        return aLeaf.getType() != null && aLeaf.getType().getTable().equals("PART_LIST") ? 1 : 0;
    }

    public static void LoadEnvironment(String anEnv, String aCatlet) {
        Vector loaded = VPM1Database.get().getLoadedEnvs();
        if (VPM1Database.get().getEnvs().contains(anEnv) && !loaded.contains(anEnv)) loaded.addElement(anEnv);
    }
}
