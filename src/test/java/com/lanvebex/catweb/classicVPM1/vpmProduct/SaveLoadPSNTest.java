/*
 * Checks Save in file and Load PSN from document against stubs/sample.vpm1 plus extra records per
 * test. Before each test a temporary directory is made and catweb.chosenFile points at "mybike" in
 * it; the tests expect the file dialog to answer with that path, and afterwards the directory is
 * emptied and removed. Saved files are found through the save messages and compared line by line.
 * A loaded PSN is expected to appear as a new root with its selection rebuilt.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.classicVPM1.ConsoleSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Save in file (the server's SaveInFile, the file dialog and the download) and Load PSN from document (the server's
 * LoadFromFile, a new bookmark rebuilt with its selection).
 */
public class SaveLoadPSNTest {
	private static final String DATA = "stubs/sample.vpm1";
	private File dir;

	@Before
	public void chooseFile() throws Exception {
		dir = Files.createTempDirectory("psn").toFile();
		// Set before every test, so any save dialog lands inside the directory that forgetFile
		// deletes.
		System.setProperty("catweb.chosenFile", new File(dir, "mybike").getPath());
	}

	@After
	public void forgetFile() {
		System.clearProperty("catweb.chosenFile");
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	/** A document of BIKE whose file is the one given. */
	private static String psnDocument(String aFile) {
		// Adds document D500 of C_TYPE_REP psn pointing at aFile, and links it under P100 (BIKE)
		// with the doc record.
		return "object|D500|DOC|VPMENV|DOC_NAME=SAVED_BIKE|C_TYPE_REP=psn|FILE=" + aFile + "|MATURITY=IN_WORK|OWNER=JDOE\ndoc|P100|D500\n";
	}

	/** The files that the save messages name. */
	private static Vector<String> saved(String theOutput) {
		Vector<String> files = new Vector<String>();
		// Collects the path after each save message; the first test expects exactly one.
		Matcher m = Pattern.compile("message: OK - The PSN has been saved in (\\S+)").matcher(theOutput);
		while (m.find()) files.add(m.group(1));
		return files;
	}

	@Test
	public void saveInFileWritesThePSNWithItsSelectionAndShowsTheMessage() throws Exception {
		String out = new ConsoleSession(DATA, "").run("open BIKE", "open WHEEL", "select 2.2", "do Save in file");
		Vector<String> files = saved(out);
		assertEquals(out, 1, files.size());
		assertTrue(out, out.contains("page: Save PSN to file"));
		String wheel = Files.readString(new File(files.lastElement()).toPath());
		// The saved file lists only the tree of the selected node: WHEEL as root, its nodes, and
		// the selected instance I005 (TIRE, node 2.2).
		assertTrue(wheel, wheel.matches("root\\|VPMDB   VPMENV  PART_LIST {9}P300 {12}P300 {12}\\|WHEEL\n"
				+ "node\\|I004\\|RIM\nnode\\|I005\\|TIRE\nnode\\|D410\\|WHEEL_DRAWING\nselected\\|I005\n"));
		// The path comes from catweb.chosenFile, so the saved file's parent must be the temporary
		// directory.
		assertEquals(dir.getCanonicalPath(), new File(files.firstElement()).getParentFile().getCanonicalPath());
	}

	@Test
	public void saveInFileWithoutPathFromTheServerShowsTheMessageAndWritesNothing() throws Exception {
		// The refuse record makes SaveInFile return no _Path, so only the message appears and the
		// directory stays empty.
		String out = new ConsoleSession(DATA, "refuse|SaveInFile\n").run("open BIKE", "select 1.2", "do Save in file");
		assertTrue(out, out.contains("message: The '_Path' parameter is not defined"));
		assertEquals(0, dir.list().length);
	}

	@Test
	public void loadPSNFromDocumentOpensTheSavedProductWithItsSelection() throws Exception {
		File psn = new File(dir, "hand.psn");
		// Node ids are instance paths joined by '/', so I002/I004 is RIM under the WHEEL I002. The
		// file has six nodes, three of them selected, matching the message checked below.
		Files.writeString(psn.toPath(), "root|VPMDB   VPMENV  PART_LIST         P100            P100            |BIKE\n"
				+ "node|I002|WHEEL\nnode|I002/I004|RIM\nnode|I001|FRAME\nnode|I001/D400|BIKE_STRUCTURE\nnode|I003|WHEEL\nnode|I003/I004|RIM\n"
				+ "selected|I002/I004\nselected|I001/D400\nselected|I003\n");
		ConsoleSession session = new ConsoleSession(DATA, psnDocument(psn.getPath()));
		String out = session.run("open BIKE", "select 1.4", "do Load PSN from document", "tree");
		assertTrue(out, out.contains("message: OK - PSN loaded from hand.psn: 6 instances, 3 selected."));
		assertTrue(out, out.contains("  2 Config loaded from SAVED_BIKE [TEMP_CONFIG_HANDLER]\n    2.1  BIKE [PART_LIST]\n"
				+ "      2.1.1 WHEEL [PART_LIST]\n      * 2.1.1.1 RIM [PART_LIST]\n      2.1.2 FRAME [PART_LIST]\n"
				+ "      * 2.1.2.1 BIKE_STRUCTURE [DOC]\n    * 2.1.3 WHEEL [PART_LIST]\n        2.1.3.1 RIM [PART_LIST]\n"));
		// Step -6 with _InterneSource and a next key is expected to go to UploadFileServlet,
		// reported as "no such page".
		String upload = session.run("submit _commandKey=LoadFromFile#STATIC -6&_InterneSource=" + psn + "&_commandKeyNext=LoadFromFile#STATIC 1");
		assertTrue(upload, upload.contains("no such page: com.lanvebex.catweb.servletservices.servlet.UploadFileServlet"));
	}

	@Test
	public void loadPSNOnAnOldServerShowsTheLevelError() throws Exception {
		// The level record makes the server report level 01.05.01, below the 01.05.11 that LoadPSN
		// requires.
		String out = new ConsoleSession(DATA, "level|01.05.01\n")
				.run("url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.LoadPSN?ShowStatus=true&toolbar=false");
		assertTrue(out, out.contains("message: Error 1: VPM1 server level too old - This command requires a VPM1 server at level 01.05.11 or higher."));
	}
}
