// Stand-in for the CATweb portal's type helper: start-up (".SU") names and tables of the VPM1 types.
package com.lanvebex.catweb.servletservices.utils;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;

public class TypeHelper {
    /** The start-up name of a type (its name, table or alias). */
    public static String getStartUpFrom(String aDriver, String anEnv, String aType) { return formatSUName(aType, 1); }

    public static String getTableNameFrom(String aDriver, String anEnv, String aStartUp) {
        VPM1Database.Type t = VPM1Database.get().typeOfSU(aStartUp);
        return t == null ? "" : t.table;
    }

    /** The type name of a start-up name. */
    public static String getSURootName(String aStartUp) {
        VPM1Database.Type t = VPM1Database.get().typeOfSU(aStartUp);
        return t == null ? aStartUp : t.name;
    }

    public static String getSignificantTable(String aDriver, String anEnv, String aType) {
        VPM1Database.Type t = VPM1Database.get().typeOfSU(aType);
        return t == null ? "" : t.table;
    }

    /** Mode 1: the start-up name of a type given by its name or alias. */
    public static String formatSUName(String aType, int aMode) {
        VPM1Database.Type t = VPM1Database.get().typeOfSU(aType);
        return VPM1Database.get().suName(t == null ? aType : t.name);
    }
}
