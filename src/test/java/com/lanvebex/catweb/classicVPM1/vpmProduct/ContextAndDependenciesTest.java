/*
 * Checks the Expand dependencies, Get context and Refresh PSN menu commands and the
 * OpenActionAffObject page against stubs/sample.vpm1 with the RECORDS added. Each test builds its
 * own session through session(), or with one more link record, so no tree or data is shared
 * between tests. The checks read the printed tree, in which "*" marks a selected node and "+" an
 * expanded one.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.classicVPM1.ConsoleSession;

import org.junit.Test;

/**
 * Expand dependencies, Get context and Refresh PSN from the menu, and the affected object page of an action.
 */
public class ContextAndDependenciesTest {
	/**
	 * Dependency records tie D400 to P310 and P200. AO1 names P100, AO2 has no object but a URL,
	 * AO3 names P200 under a label saying it is gone, and AO4 names D400.
	 */
	private static final String RECORDS = "dependency|D400|P310\ndependency|D400|P200\n"
			+ "affected|AO1|Bike product|P100|\naffected|AO2|Bike drawing||http://docs.local/bike.pdf\n"
			+ "affected|AO3|no longer in database FRAME|P200|\naffected|AO4|Structure|D400|\n";

	private static ConsoleSession session() throws Exception {
		return new ConsoleSession("stubs/sample.vpm1", RECORDS);
	}

	@Test
	public void expandDependenciesRebuildsAndSelectsTheDependentInstances() throws Exception {
		// The test expects three dependent nodes to be selected after the command: 1.1.1, 1.2.1
		// and 1.3.
		String out = session().run("open BIKE", "expand 1.1", "select 1.1.1", "do Expand dependencies", "tree");
		assertTrue(out, out.contains("tree message: Dependencies expanded: 3 object(s) selected"));
		assertTrue(out, out.contains("  1 BIKE [PART_LIST]\n    1.1 WHEEL [PART_LIST]\n    * 1.1.1 RIM [PART_LIST]\n"
				+ "    1.2 WHEEL [PART_LIST]\n    * 1.2.1 RIM [PART_LIST]\n  * 1.3 FRAME [PART_LIST]\n"));
	}

	@Test
	public void getContextExpandsTheOwnProductOrOpensTheTopProduct() throws Exception {
		ConsoleSession session = session();
		String own = session.run("open BIKE", "expand 1.2", "select 1.2.3", "do Get context", "tree");
		assertTrue(own, own.contains("tree message: Context found for BIKE (PART)"));
		assertTrue(own, own.contains("    1.1 WHEEL [PART_LIST]\n    * 1.1.1 WHEEL_DRAWING [DOC]\n"));
		// WHEEL opens as tree 2. Its context is not in that tree, so a third root of type
		// TEMP_CONFIG_HANDLER holds BIKE with the drawing selected deep under it.
		String other = session.run("open WHEEL", "select 2.3", "do Get context", "tree");
		assertTrue(other, other.contains("  3  Context for WHEEL_DRAWING (DOCUMENT) [TEMP_CONFIG_HANDLER]\n    3.1  BIKE [PART_LIST]\n"));
		assertTrue(other, other.contains("      * 3.1.1.1 WHEEL_DRAWING [DOC]\n"));
	}

	@Test
	public void refreshPSNShowsWhatAnotherPSNChangedAndKeepsOpenNodesOpen() throws Exception {
		// The extra link record gives the second tree a link for "Cut link" to remove.
		ConsoleSession session = new ConsoleSession("stubs/sample.vpm1", RECORDS + "link|P320|P200|I009|\n");
		// the other PSN commits a cut: its own tree loads again, this one does not
		session.run("open BIKE", "expand 1.2", "expand 1.2.2", "expand 1.2.2.1", "open BIKE", "expand 2.2", "select 2.2.1", "do Cut link",
				"select 2.2", "do Commit modifications", "submit _commandKey=CommitLog#@PART_LIST 1");
		// Tree 1 does not reload when tree 2 commits, so it still shows the RIM that was cut.
		assertTrue(session.run("tree").contains("1.2.1 RIM"));
		String out = session.run("select 1.2", "do Refresh PSN", "tree");
		// Three nodes are loaded again; 1.2.1 now shows TIRE, and the nodes expanded before the
		// refresh show their children again.
		assertTrue(out, out.contains("message: OK - Nodes loaded again from the server: 3."));
		assertFalse(out, out.contains("1.2.1 RIM"));
		assertTrue(out, out.contains("      1.2.1 TIRE [PART_LIST]\n        1.2.1.1 FRAME [PART_LIST]\n          1.2.1.1.1 BIKE_STRUCTURE"));
	}

	@Test
	public void affectedObjectOpensItsProductObjectOrDocument() throws Exception {
		String page = "url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.OpenActionAffObject?affObjUuid=";
		ConsoleSession session = session();
		// All four pages run in one session, so the tree numbers 1 and 2 in the checks come from
		// AO1 and AO4, while AO2 shows a URL and AO3 a message.
		String out = session.run(page + "AO1", page + "AO2", page + "AO3", page + "AO4", "tree");
		assertTrue(out, out.contains("url: http://docs.local/bike.pdf"));
		assertTrue(out, out.contains("message: The object doesn't exist anymore in database"));
		assertTrue(out, out.contains("  1 BIKE [PART_LIST]\n   +1.1 FRAME [PART_LIST]\n"));
		assertTrue(out, out.contains("  2 BIKE_STRUCTURE [DOC]\n"));
	}
}
