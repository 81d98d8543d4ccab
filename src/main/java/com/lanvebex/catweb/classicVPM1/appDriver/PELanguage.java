package com.lanvebex.catweb.classicVPM1.appDriver;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the VPM1 services menu and messages (PELanguage.properties); a key with no text is its own text.
 */
public class PELanguage {
	private static ResourceBundle myBundle = ResourceBundle.getBundle("com.lanvebex.catweb.classicVPM1.appDriver.PELanguage");

	public static String getWidgetsString(String theKey) {
		return getString(myBundle, theKey);
	}

	static String getString(ResourceBundle theBundle, String theKey) {
		try {
			return theBundle.getString(theKey);
		} catch (MissingResourceException e) {
			return theKey;
		}
	}
}
