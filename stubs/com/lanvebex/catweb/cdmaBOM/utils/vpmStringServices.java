// Stand-in for the CDM-A BOM string services: a value encoded for a URL parameter.
package com.lanvebex.catweb.cdmaBOM.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class vpmStringServices {
    public static String encode(String aValue) {
        return aValue == null ? "" : URLEncoder.encode(aValue, StandardCharsets.UTF_8);
    }
}
