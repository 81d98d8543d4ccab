// Stand-in for the CATweb portal's URL decoder.
package com.lanvebex.catweb.base.net.url.util;

import java.nio.charset.StandardCharsets;

public class URLDecoder {
    public static String decode(String aValue) {
        if (aValue == null) return null;
        try {
            return java.net.URLDecoder.decode(aValue, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return aValue;
        }
    }
}
