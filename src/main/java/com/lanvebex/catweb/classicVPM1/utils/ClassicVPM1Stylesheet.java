package com.lanvebex.catweb.classicVPM1.utils;

import java.net.URL;

/**
 * The style sheet of the VPM1 pages (ClassicVPM1.css, beside this class).
 */
public class ClassicVPM1Stylesheet {
	private static String myLocation = null;

	/** Finds the style sheet; the pages link it by its location */
	public static void loadCssFile() {
		if (myLocation == null) {
			URL aURL = ClassicVPM1Stylesheet.class.getResource("ClassicVPM1.css");
			myLocation = (aURL == null) ? "" : aURL.toExternalForm();
		}
	}

	public static String getLocation() {
		loadCssFile();
		return myLocation;
	}
}
