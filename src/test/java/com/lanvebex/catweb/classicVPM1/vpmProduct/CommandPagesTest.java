/*
 * Checks the Properties, Maturity, Versioning, Analysis, Delete, Create and Demote command pages
 * by driving a ConsoleSession over stubs/sample.vpm1 and searching the text it prints. Each test
 * opens pages in one of two ways: through a menu item ("do ...") on a selected tree node, or by a
 * URL built from PAGES, a page class and query parameters. It then answers the page with "submit
 * _commandKey=Command#Object step". The number after the key is the step the page receives.
 * Commands within one test share a single session, so the tree, the selection and the server data
 * carry over from call to call.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.classicVPM1.ConsoleSession;

import org.junit.Test;

/**
 * The Edit properties and Run command pages, through the menu items that open them, on the VPM1 server stand-in.
 */
public class CommandPagesTest {
	/**
	 * A page class name appended to this prefix gives the URL the console opens, for example PAGES
	 * + "EditVpmProduct".
	 */
	private static final String PAGES = "httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.";
	/**
	 * Names the object P200; the tests expect pages opened with it to show FRAME and to carry keys
	 * ending in #P200.
	 */
	private static final String FRAME_UUID = "VPMDB+++VPMENV++PART_LIST+++++++++P200++++++++++++P200++++++++++++";

	/**
	 * JUnit 4 builds a new instance for each test method, so every test starts with no session and
	 * builds its own.
	 */
	private ConsoleSession session;

	/**
	 * Creates the session on the first call only, so theExtraRecords counts only then; tests pass
	 * "" or records first and null afterwards.
	 */
	private String run(String theExtraRecords, String... theCommands) throws Exception {
		if (session == null)
			session = new ConsoleSession("stubs/sample.vpm1", theExtraRecords);
		return session.run(theCommands);
	}

	@Test
	public void editPropertiesChangesTheObjectOnTheServer() throws Exception {
		// Node 1.3 is expanded so that, after the rename, the check can see that an open node of
		// the same object stays open.
		String page = run("", "open BIKE", "expand 1.3", "select 1.2", "do Properties");
		assertTrue(page, page.contains("PART_LIST.PART_NUMBER = WHEEL\n"));
		// The Apply button carries the key Properties#P300 1, which the next submit sends back
		// together with the new field value.
		assertTrue(page, page.contains("button Apply -> _commandKey=Properties#P300 1"));
		// "tree" prints the renamed nodes, and "do Properties" reopens the page to read the value
		// the server now holds.
		String applied = run(null, "submit _commandKey=Properties#P300 1&PART_LIST.PART_NUMBER=HUB", "tree", "do Properties");
		assertTrue(applied, applied.contains("message: OK - The properties of HUB are modified."));
		// every node of the object takes the new name, an open one staying open
		assertTrue(applied, applied.contains("*+1.2 HUB [PART_LIST]\n    1.3 HUB [PART_LIST]\n     +1.3.1 RIM"));
		assertTrue(applied, applied.contains("PART_LIST.PART_NUMBER = HUB\n"));
		// After step -1 the page still shows HUB, the applied value.
		String cancelled = run(null, "submit _commandKey=Properties#P300 -1");
		assertTrue(cancelled, cancelled.contains("PART_LIST.PART_NUMBER = HUB\n"));
		assertTrue(run(null, "submit _commandKey=Properties#P300 -9").contains("page closed"));
	}

	@Test
	public void editPropertiesRedirectsToTheRunCommandPage() throws Exception {
		// The records add a PEOPLE type with a LOGIN attribute and the object U1, which the second
		// part of this test puts in the store.
		String fromUuid = run("type|PEOPLE|PEOPLE|PEOPLE\nattr|PEOPLE|LOGIN|Login\nobject|U1|PEOPLE|VPMENV|LOGIN=jdoe\n",
				"url " + PAGES + "EditVpmProduct?_uuidObject=" + FRAME_UUID);
		assertTrue(fromUuid, fromUuid.contains("page: FRAME (") && fromUuid.contains("Properties#P200 1"));
		// A _portalObject parameter names an entry of dataObjectStore, so the leaf is stored under
		// that name before its URL is opened.
		DataDriverManager ddm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
		dataObjectStore.put("aPerson", ddm.newLeaf(VPM1Database.get().object("U1"), null));
		String people = run(null, "url " + PAGES + "EditVpmProduct?_portalObject=aPerson");
		assertTrue(people, people.contains("_portalCommandName = PeopleProperties.SU"));
		// P300 comes first in the array, and the page is expected to show WHEEL, the part number
		// of P300.
		dataObjectStore.put("twoParts", new PELeaf[] { ddm.newLeaf(VPM1Database.get().object("P300"), null), ddm.newLeaf(VPM1Database.get().object("P200"), null) });
		String first = run(null, "url " + PAGES + "EditVpmProduct?_portalObject=twoParts");
		assertTrue(first, first.contains("PART_LIST.PART_NUMBER = WHEEL\n"));
		// With this property set, Properties is expected to go to RunCommandVpmProduct; the
		// finally block clears it so later tests in the same JVM are unaffected.
		System.setProperty("NewPropertyPanelRequired", "true");
		try {
			String panel = run(null, "open BIKE", "select 1.1", "do Properties");
			assertTrue(panel, panel.contains("vpmProduct.RunCommandVpmProduct") && panel.contains("_portalCommandName = Properties.SU"));
		} finally {
			System.clearProperty("NewPropertyPanelRequired");
		}
	}

	@Test
	public void menuCommandsDoTheirWorkOnTheServer() throws Exception {
		// Promote moves WHEEL one maturity up, here from IN_WORK to PROPOSED.
		String promote = run("", "open BIKE", "select 1.2", "do Maturity/Promote", "submit _commandKey=Promote#P300 1");
		assertTrue(promote, promote.contains("message: OK - WHEEL goes from IN_WORK to PROPOSED."));
		// No new selection is made, so this command and the two analyses act on node 1.2 (P300),
		// as the NewVersion#P300 key shows.
		String version = run(null, "do Versioning/New version of same part", "submit _commandKey=NewVersion#P300 1");
		assertTrue(version, version.contains("message: OK - Revision D of WHEEL is created"));
		String children = run(null, "do Analysis/Child analysis");
		// The analyses print one instance per line, indented by level under its parent.
		assertTrue(children, children.contains("I004: RIM A\n  I005: TIRE A\n"));
		String parents = run(null, "do Analysis/Parent analysis");
		assertTrue(parents, parents.contains("I002: BIKE A\n  I003: BIKE A\n"));
		// Node 1.1 is FRAME (P200); the printed tree afterwards no longer holds it.
		String deleted = run(null, "select 1.1", "do Delete", "submit _commandKey=Delete#P200 1", "tree");
		assertTrue(deleted, deleted.contains("message: OK - FRAME is deleted."));
		assertFalse(deleted, deleted.contains("1.1 FRAME"));
		assertTrue(run(null, "select 1.1", "do Delete", "submit _commandKey=Delete#P300 -1").contains("page closed"));
	}

	@Test
	public void refusedAndUnknownCommandsGiveTheirMessages() throws Exception {
		// The refuse record makes the server turn down Promote and Create, which give different
		// messages when opened from a menu and from a URL.
		String refused = run("refuse|Promote|Create\n", "open BIKE", "select 1.2", "do Maturity/Promote");
		assertTrue(refused, refused.contains("message: Error 1: Command not available"));
		String create = run(null, "url " + PAGES + "RunCommandVpmProduct?_uuidObject=" + FRAME_UUID
				+ "&_portalCommandName=Create.SU&_portalObjectCreate=DOCUMENT");
		assertTrue(create, create.contains("message: Error 1: Operation refused - You do not have the privileges"));
		// %23 decodes to '#' and + to a space, so the key reads "Explode#P200 1", which is sent
		// with a button as a submit would be.
		String unknown = run(null, "url " + PAGES + "RunCommandVpmProduct?_uuidObject=" + FRAME_UUID
				+ "&_portalButton=x&_commandKey=Explode%23P200+1");
		assertTrue(unknown, unknown.contains("message: Error 1: Unknown command Explode - The VPM1 server has no command Explode"));
	}

	@Test
	public void createOfADocumentOffersTheReports() throws Exception {
		run("report|Creation report\n", "open BIKE", "select 1.2", "do Associate/DOCUMENT");
		// With INTERNE_SOURCE=REPORT the page is expected to go on to ChooseReport; the console
		// has no such page and prints "no such page", which is the check.
		String report = run(null, "submit _commandKey=Create#@DOC:P300 1&DOCUMENT.DOC_NAME=SPEC&DOCUMENT.INTERNE_SOURCE=REPORT");
		assertTrue(report, report.contains("no such page: com.lanvebex.catweb.classicVPM1.vpmProduct.ChooseReport"));
		String created = run(null, "submit _commandKey=Create#@DOC:P300 1&DOCUMENT.DOC_NAME=SPEC&DOCUMENT.INTERNE_SOURCE=FILE");
		assertTrue(created, created.contains("message: OK - The DOCUMENT SPEC is created under WHEEL."));
	}

	@Test
	public void redirectionGoesBackToTheLatestOtherPage() throws Exception {
		// The edit page is opened first so that, after the Demote step, redirection has an earlier
		// other page to return to.
		run("", "url " + PAGES + "EditVpmProduct?_uuidObject=" + FRAME_UUID,
				"url " + PAGES + "RunCommandVpmProduct?_uuidObject=" + FRAME_UUID + "&_portalCommandName=Demote.SU&_portalRedirection=true");
		String back = run(null, "submit _commandKey=Demote#P200 1");
		assertTrue(back, back.contains("vpmProduct.EditVpmProduct") && back.contains("page: FRAME ("));
		// The maturity is read straight from the database to confirm the command reached the
		// server.
		assertTrue(VPM1Database.get().object("P200").get("MATURITY").equals("PROPOSED"));
	}

	@Test
	public void downloadStepOfSeveralObjectsGoesToTheDownload() throws Exception {
		// The session is created before DataDriverManager is looked up.
		run("", "open BIKE");
		DataDriverManager ddm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
		dataObjectStore.put("twoParts", new PELeaf[] { ddm.newLeaf(VPM1Database.get().object("P200"), null),
				ddm.newLeaf(VPM1Database.get().object("P300"), null) });
		// Step -10 with _Path is expected to lead to DownloadFileServlet, which the console
		// reports as "no such page".
		String out = run(null, "url " + PAGES + "RunCommandVpmProduct?_portalObject=twoParts&_portalButton=x&_commandKey=Promote%23P200+-10&_Path=f.psn");
		assertTrue(out, out.contains("no such page: com.lanvebex.catweb.servletservices.servlet.DownloadFileServlet"));
	}
}
