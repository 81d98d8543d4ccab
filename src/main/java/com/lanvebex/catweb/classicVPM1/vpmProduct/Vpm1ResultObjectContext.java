package com.lanvebex.catweb.classicVPM1.vpmProduct;

import java.util.Hashtable;

/**
 * The result of a command handed to the page that a redirection goes back to: its error,
 * its messages and the parameters of the command.
 */
public class Vpm1ResultObjectContext {
	private int myError;
	private String myShortMessage = null;
	private String myLongMessage = null;
	private Hashtable myObjects = null;

	public Vpm1ResultObjectContext(int theError) {
		myError = theError;
	}

	public void setXmlDescription(String theShortMessage, String theLongMessage) {
		myShortMessage = theShortMessage;
		myLongMessage = theLongMessage;
	}

	public void setObjects(Hashtable theObjects) {
		myObjects = theObjects;
	}
}
