// Stand-in for the CDM-A BOM settings reader: the switches of the settings file (DataSettingManager).
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

public class cdmaProperties {
    public static boolean getBoolean(String aKey) { return Boolean.valueOf(getString(aKey)).booleanValue(); }

    public static int getInt(String aKey) {
        String value = getString(aKey);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(String aKey) {
        String value = DataSettingManager.getSetting(aKey);
        return value == null ? null : value.trim();
    }
}
