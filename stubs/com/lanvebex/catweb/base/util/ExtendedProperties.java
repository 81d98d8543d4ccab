// Stand-in for the CATweb portal's properties read from a resource of the portal.
package com.lanvebex.catweb.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ExtendedProperties {
    private Properties properties = new Properties();

    public ExtendedProperties(String aResource) {
        try (InputStream in = ExtendedProperties.class.getResourceAsStream("/" + aResource)) {
            if (in != null) properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String aKey) { return properties.getProperty(aKey); }
}
