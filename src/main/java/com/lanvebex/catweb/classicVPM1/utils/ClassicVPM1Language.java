package com.lanvebex.catweb.classicVPM1.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the VPM1 pages (ClassicVPM1Language.properties); a key with no text is its own text.
 */
public class ClassicVPM1Language {
	private static ResourceBundle myBundle = ResourceBundle.getBundle("com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language");

	public static String getWidgetsString(String theKey) {
		try {
			return myBundle.getString(theKey);
		} catch (MissingResourceException e) {
			return theKey;
		}
	}
}
