// Stand-in for the CATweb portal's settings: the settings file classicVPM1.properties,
// a system property of the same name overriding a value, and the values set while running.
package com.lanvebex.catweb.databackend.resourcemanager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class DataSettingManager {
    private static Properties fileSettings;
    private Hashtable values = new Hashtable();

    /** The value of a setting in the file, a system property overriding it. */
    public static synchronized String getSetting(String aKey) {
        if (fileSettings == null) {
            fileSettings = new Properties();
            try (InputStream in = DataSettingManager.class.getResourceAsStream("/classicVPM1.properties")) {
                if (in != null) fileSettings.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String value = System.getProperty(aKey);
        return value != null ? value : fileSettings.getProperty(aKey);
    }

    public String get(String aKey) {
        String value = (String) values.get(aKey);
        return value != null ? value : getSetting(aKey);
    }

    public void set(String aKey, String aValue) { values.put(aKey, aValue); }
}
