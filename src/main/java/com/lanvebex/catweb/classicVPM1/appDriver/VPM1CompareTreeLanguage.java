/*
 * Looks up the texts of the compare graph dialogs in their own bundle, loaded once when the class
 * initializes.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import java.util.ResourceBundle;

/**
 * Texts of the compare graph dialogs (VPM1CompareTreeLanguage.properties).
 */
public class VPM1CompareTreeLanguage {
	private static ResourceBundle myBundle = ResourceBundle.getBundle("com.lanvebex.catweb.classicVPM1.appDriver.VPM1CompareTreeLanguage");

	public static String getWidgetsString(String theKey) {
		// Reuses PELanguage's lookup, so a missing key returns the key unchanged.
		return PELanguage.getString(myBundle, theKey);
	}
}
