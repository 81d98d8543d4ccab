/*
 * Checks the context menu that the VPM1 services driver gives for the tree selection, as the
 * console portal prints it. Each run builds a fresh portal on a data file, runs the commands and
 * returns all printed text; submenus print as "Name >" with their items indented below.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.portal.ConsolePortal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The context menu of the VPM1 services driver, as the console portal asks it on the tree selection.
 */
public class ContextMenuTest {

	/**
	 * Each call has its own portal and buffer, and returns everything printed, tree listings
	 * included.
	 */
	static String run(String theDataFile, String... theCommands) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsolePortal portal = new ConsolePortal(theDataFile, new PrintStream(out, true));
		for (String aCommand : theCommands)
			portal.execute(aCommand);
		return out.toString();
	}

	static String data() {
		return new File("stubs/sample.vpm1").getPath();
	}

	@Test
	public void menuOfAChildPartOffersItsItemsAndSubmenus() throws Exception {
		String out = run(data(), "open BIKE", "tree", "select 1.2", "menu");
		assertTrue(out, out.contains("+1.2 WHEEL [PART_LIST]"));
		assertTrue(out, out.contains("\nCut link\n"));
		// Sort offers at least Part number and Revision as criteria.
		assertTrue(out, out.contains("Sort >\n    Part number\n    Revision\n"));
		assertTrue(out, out.contains("    Replace from list\n"));
		assertTrue(out, out.contains("Associate >\n    ACTION\n    ---\n    PART\n    DOCUMENT\n    MODEL\n"));
	}

	@Test
	public void rootMultipleSelectionAndDocumentRestrictTheMenu() throws Exception {
		String root = run(data(), "open BIKE", "select 1", "menu");
		// The root has no link to cut, yet it offers Manage configuration handlers.
		assertFalse(root, root.contains("Cut link"));
		assertTrue(root, root.contains("Manage configuration handlers"));
		// Two nodes keep Cut link but lose Link with, Delete and Replace from list.
		String two = run(data(), "open BIKE", "select 1.1 1.2", "menu");
		assertTrue(two, two.contains("\nCut link\n"));
		assertFalse(two, two.contains("Link with") || two.contains("Delete"));
		assertFalse(two, two.contains("Replace from list"));
		String psnDoc = run(data(), "open BIKE", "expand 1.1", "select 1.1.1", "menu");
		assertTrue(psnDoc, psnDoc.contains("Load PSN from document"));
		// The document at 1.2.3 gets Revisioning but not Load PSN from document, which the
		// document at 1.1.1 has.
		String pdfDoc = run(data(), "open BIKE", "expand 1.2", "select 1.2.3", "menu");
		assertTrue(pdfDoc, pdfDoc.contains("Revisioning >"));
		assertFalse(pdfDoc, pdfDoc.contains("Load PSN from document"));
	}

	@Test
	public void settingsAndServerLevelChooseTheItems() throws Exception {
		// Turns on the PSN Tools submenu; cleared in finally so the later runs and tests see the
		// default.
		System.setProperty("NewPSNMenuRequired", "true");
		try {
			String out = run(data(), "open BIKE", "select 1.2", "menu");
			assertTrue(out, out.contains("PSN Tools >\n    Search in PSN\n"));
		} finally {
			System.clearProperty("NewPSNMenuRequired");
		}
		File low = File.createTempFile("low", ".vpm1");
		low.deleteOnExit();
		// Changing the level record from 01.06.01 to 01.05.08 drops Compare graphs and the Sort
		// submenu while Cut link stays.
		Files.writeString(low.toPath(), Files.readString(new File(data()).toPath()).replace("level|01.06.01", "level|01.05.08"));
		String out = run(low.getPath(), "open BIKE", "select 1.2", "menu");
		assertFalse(out, out.contains("Compare graphs"));
		assertFalse(out, out.contains("Sort >"));
		assertTrue(out, out.contains("\nCut link\n"));
	}
}
