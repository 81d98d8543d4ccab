package com.lanvebex.catweb.classicVPM1.utils;


public class ClassicVPM1Stylesheet {
    public static void loadCssFile() {  }
    public static String getLocation() { return null; }
}
