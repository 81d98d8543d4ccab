/*
 * Tests the product-structure menu commands by typing console commands into a ConsolePortal built
 * on a fresh temporary copy of the structure file. Each test then checks the printed pages and
 * tree, the actions held by the DataActionRecorder found in DataGlobalDirectoryServer, the last
 * clipboard entry, and the links and session changes in VPM1Database. The first run call of a test
 * must pass data, which builds the portal. Later calls pass null and keep working on that portal,
 * whose selection, clipboard and opened roots carry over: a second "open BIKE" becomes root 2, a
 * third root 3.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.portal.ConsolePortal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Cut link, replace from the clipboard and from a list, and commit modifications, through the menu items on the
 * product structure of src/test/resources/structure.vpm1.
 */
public class StructureChangesTest {
	private static final String COMMIT = "submit _commandKey=CommitLog#@PART_LIST 1";

	/**
	 * One buffer serves every portal of the test, because run resets it before each batch of
	 * commands.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Set only by run with non-null data, so calling run(null, ...) first would throw a
	 * NullPointerException.
	 */
	private ConsolePortal portal;

	/** Runs the commands on a new portal for the data given (else on the current one), after each one the tree
	 *  changes that the pages leave to the event thread. */
	private String run(String theData, String... theCommands) throws Exception {
		if (theData != null)
			portal = new ConsolePortal(theData, new PrintStream(out, true));
		// The reset comes after the constructor, so anything the new portal prints while being
		// built is dropped along with the previous batch's output.
		out.reset();
		for (String aCommand : theCommands) {
			portal.execute(aCommand);
			// invokeAndWait with an empty task returns only after the event thread has run
			// everything queued before it, so the next command or "tree" sees the updated tree.
			SwingUtilities.invokeAndWait(() -> { });
		}
		// Holds the pages of every command of this call, in order.
		return out.toString();
	}

	private static String data(String theExtraRecords) throws Exception {
		// Each test gets its own copy, so changes committed to the database file by one test do
		// not reach another.
		File f = File.createTempFile("structure", ".vpm1");
		f.deleteOnExit();
		Files.writeString(f.toPath(), Files.readString(new File("src/test/resources/structure.vpm1").toPath()) + theExtraRecords);
		return f.getPath();
	}

	private static RecordableDataAction[] recorded() {
		return ((DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder")).playAllActions();
	}

	@Test
	public void cutLinkCutsInTheSessionGraphAndPutsTheLeavesInTheClipboard() throws Exception {
		// Selects RIM and TIRE under WHEEL and cuts both links. In the tree that follows,
		// WHEEL_DRAWING, formerly 1.2.3, has moved up to 1.2.1.
		String page = run(data(""), "open BIKE", "expand 1.2", "select 1.2.1 1.2.2", "do Cut link", "tree");
		assertTrue(page, page.contains("page: Cut link (") && page.contains("message: The operation completed successfully.\n  Cut: RIM A (I004)\n  Cut: TIRE A (I005)\n"
				+ "  form httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.CutVpmProduct\n"));
		assertTrue(page, page.contains("  1.2 WHEEL [PART_LIST]\n      1.2.1 WHEEL_DRAWING [DOC]\n"));
		// The clipboard's last entry is TIRE, the last leaf of the selection.
		assertEquals("TIRE", ((DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager")).getLast().getName());
		// One action is recorded per cut link; a cut records action type 16.
		assertEquals(2, recorded().length);
		assertEquals(16, recorded()[0].getActionType());
		// Changes are kept per session graph, found through the root node's _graphId property.
		// TIRE's instance I005 is marked CUT there while its database link stays until commit.
		assertEquals(VPM1Database.CUT, VPM1Database.get().changesOf((String) portal.node("1").getSystemProperty("_graphId")).get("I005"));
		assertNotNull("not committed yet", VPM1Database.get().link("I005"));
		// a leaf stored alone, not in an array
		dataObjectStore.put("aLeaf", portal.node("1.1"));
		// The url command opens the cut page directly. _portalObject names a key in
		// dataObjectStore, here holding a single PELeaf instead of an array.
		String single = run(null, "url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.CutVpmProduct?_portalObject=aLeaf");
		assertTrue(single, single.contains("Cut: FRAME A (I001)\n"));
		// The key "gone" was never stored, so the page has no leaf to cut.
		String gone = run(null, "url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.CutVpmProduct?_portalObject=gone");
		assertTrue(gone, gone.contains("message: The link could not be cut.\n"));
	}

	@Test
	public void aNodeLoadedAgainShowsItsSessionGraph() throws Exception {
		// Collapsing and expanding WHEEL reloads its children, which are still read from the
		// session graph: RIM stays cut and TIRE is now 1.2.1.
		String page = run(data(""), "open BIKE", "expand 1.2", "select 1.2.1", "do Cut link", "select 1.2", "do Collapse node", "expand 1.2", "tree");
		assertTrue(page, page.contains("  * 1.2 WHEEL [PART_LIST]\n     +1.2.1 TIRE [PART_LIST]\n      1.2.2 WHEEL_DRAWING [DOC]\n"));
	}

	@Test
	public void cutLinkRefusedByTheServerGivesItsMessages() throws Exception {
		// the link of RIM under WHEEL is cut in the session once: the other WHEEL has it no more
		String page = run(data(""), "open BIKE", "expand 1.2", "expand 1.3", "select 1.2.1", "do Cut link", "select 1.3.1", "do Cut link", "tree");
		// 1.3 is the second instance (I003) of the same WHEEL part. Its RIM link I004 was already
		// cut through 1.2.1, so the server refuses the second cut with these messages.
		assertTrue(page, page.contains("message: The link could not be cut.\n  message: No such instance\n"
				+ "  message: The session graph of BIKE has no instance I003/I004: it is cut, replaced or not in the product\n  Refused: RIM A (I004)\n"));
		// The refused leaf stays in the tree and nothing is recorded for it.
		assertTrue(page, page.contains("1.3.1 RIM [PART_LIST]"));
		assertEquals(1, recorded().length);
	}

	@Test
	public void replaceFromClipboardPutsTheClipboardPartInPlace() throws Exception {
		// WIDE_RIM is opened as root 2 and copied. Replacing RIM with it creates the new instance
		// I1.
		String page = run(data(""), "open BIKE", "open WIDE_RIM", "copy 2", "expand 1.2", "select 1.2.1", "do Versioning/Replace from clipboard", "tree");
		assertTrue(page, page.contains("message: The operation completed successfully.\n  Old part: RIM A (I004)\n  New part: WIDE_RIM A (I1)\n"));
		assertTrue(page, page.contains("+1.2.1 WIDE_RIM [PART_LIST]"));
		assertEquals(32, recorded()[0].getActionType());
		assertEquals(0.0, portal.node("1.2.1").getRelativeTransformation()[11], 0);
		assertEquals(Boolean.TRUE, portal.node("1.2.1").getSystemProperty(BookmarkTreeManager.NOT_COMMITTED));
		// at the same position: the clipboard part's (FRAME, at 0,0,0), not WHEEL's (0,0,-500)
		String same = run(null, "copy 1.1", "select 1.3", "do Versioning/Replace from clipboard at same position", "tree");
		assertTrue(same, same.contains("Old part: WHEEL B (I003)\n  New part: FRAME A (I2)\n") && same.contains("+1.3 FRAME [PART_LIST]"));
		assertEquals(-128, recorded()[1].getActionType());
		assertEquals(0.0, portal.node("1.3").getRelativeTransformation()[11], 0);
	}

	@Test
	public void replaceFromClipboardNeedsAPartInTheClipboard() throws Exception {
		String empty = run(data(""), "open BIKE", "select 1.2", "do Versioning/Replace from clipboard");
		assertTrue(empty, empty.contains("message: There is nothing in the clipboard.\n  message: The replacement failed.\n"));
		// 1.2 is still selected from the previous batch. 1.2.3 is WHEEL_DRAWING, a DOC, which this
		// replacement refuses.
		String document = run(null, "expand 1.2", "copy 1.2.3", "do Versioning/Replace from clipboard", "tree");
		assertTrue(document, document.contains("message: The type of the object in the clipboard is not allowed for this replacement.\n"));
		assertTrue(document, document.contains("1.2 WHEEL [PART_LIST]") && recorded().length == 0);
		// With no _portalObject the page has no leaf to replace.
		String none = run(null, "url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.ReplaceVpmProduct");
		assertTrue(none, none.contains("message: The replacement failed.\n"));
	}

	@Test
	public void replaceFromListReplacesEveryInstanceByTheVersionChosen() throws Exception {
		// Both WHEEL instances are selected. Each version button carries the key of the chosen
		// version's object: P301 for WHEEL C, ident 1.
		String list = run(data(""), "open BIKE", "select 1.2 1.3", "do Versioning/Replace from list");
		assertTrue(list, list.contains("  WHEEL C: IN_WORK\n") && list.contains("button WHEEL C -> _commandKey=LogReplaceFromList#P301 1\n"));
		String replaced = run(null, "submit _commandKey=LogReplaceFromList#P301 1");
		assertTrue(replaced, replaced.contains("message: The operation completed successfully.\n  Old part: WHEEL B (I002)\n  New part: WHEEL C (I1)\n"));
		// The two REVISION checks show that every selected instance was replaced, not only the
		// first.
		assertEquals("C", portal.node("1.2").getValueForAttribute("REVISION"));
		assertEquals("C", portal.node("1.3").getValueForAttribute("REVISION"));
		assertEquals(-500.0, portal.node("1.3").getRelativeTransformation()[11], 0);
		// One recorded action per replaced instance.
		assertEquals(2, recorded().length);
		String cancel = run(null, "select 1.1", "do Versioning/Replace from list");
		// FRAME has no other version, so the list command fails before showing a page.
		assertTrue(cancel, cancel.contains("message: Error 1: No other version - FRAME A has no other version"));
		// Submitting ident -1 on the list page closes it without replacing.
		String closed = run(null, "select 1.2", "do Versioning/Replace from list", "submit _commandKey=LogReplaceFromList#P300 -1");
		assertTrue(closed, closed.contains("page closed"));
	}

	@Test
	public void replaceFromListKeepsNothingOfAnEarlierRequestAndAKeyGoneGivesAnError() throws Exception {
		// Callers append the store key and any further URL parameters.
		String url = "url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.ReplaceFromList?_portalObject=";
		run(data(""), "open BIKE");
		// The store holds an array with one leaf, the form the menu pages pass.
		dataObjectStore.put("aWheel", new PELeaf[] { portal.node("1.2") });
		String first = run(null, url + "aWheel&_portalCommandName=ReplaceVersionFromList&_portalCurrentURL=here&_portalPageTitle=Replace");
		assertTrue(first, first.contains("_portalCommandName = ReplaceVersionFromList\n    _portalCurrentURL = here\n"));
		// The second request passes neither parameter, and the page echoes them empty. This shows
		// that nothing is kept from the first request.
		String second = run(null, url + "aWheel&_portalPageTitle=Replace");
		assertTrue(second, second.contains("button WHEEL C -> _commandKey=LogReplaceFromList#P301 1\n") && second.contains("_portalCommandName = \n    _portalCurrentURL = \n"));
		// The regex captures the text between the parentheses after "page: Replace", taken here as
		// the path of the generated HTML file, and reads that file.
		String html = Files.readString(new File(second.replaceAll("(?s).*?page: Replace \\(([^()]*)\\).*", "$1")).toPath());
		assertTrue(html, html.contains("<H2>WHEEL</H2>") && !html.contains("onkeypress"));
		// a key no longer in the store
		String gone = run(null, url + "gone");
		// With the key gone, the page sends no command key, and the server answers error 1 "No
		// command".
		assertTrue(gone, gone.contains("message: Error 1: No command"));
		// The replace turns the ReplaceFromList page URL into the CommitModification one. The
		// COMMIT parameters and an empty _portalButton are then added, still with the missing key.
		String commit = run(null, url.replace("ReplaceFromList", "CommitModification") + "gone&_portalButton=&" + COMMIT.substring(7));
		assertTrue(commit, commit.contains("page: Commit modifications (") && commit.contains("message: Error 1: "));
	}

	@Test
	public void replaceFromListRefusedByTheServerGivesItsMessages() throws Exception {
		// The appended record makes the server refuse UpdateGraph, which the list replacement
		// sends.
		String page = run(data("refuse|UpdateGraph\n"), "open BIKE", "select 1.2", "do Versioning/Replace from list",
				"submit _commandKey=LogReplaceFromList#P301 1", "tree");
		assertTrue(page, page.contains("message: Error 2: Command refused - The command UpdateGraph is refused to jdoe"));
		// After the refusal the tree is unchanged and nothing is recorded.
		assertTrue(page, page.contains("1.2 WHEEL [PART_LIST]") && recorded().length == 0);
	}

	@Test
	public void commitModificationsChangesTheDatabase() throws Exception {
		// RIM is cut, so TIRE becomes 1.2.1. WIDE_RIM's child 2.1 (a RIM) then replaces TIRE at
		// the same position.
		run(data(""), "open BIKE", "expand 1.2", "select 1.2.1", "do Cut link", "open WIDE_RIM", "expand 2", "copy 2.1",
				"select 1.2.1", "do Versioning/Replace from clipboard at same position");
		String page = run(null, "select 1.2", "do Commit modifications");
		// The page numbers the recorded changes in order and names each under its father instance.
		assertTrue(page, page.contains("  1. Cut: RIM A (I004) under WHEEL B (I002)\n"
				+ "  2. Replace at same position: TIRE A (I005) by RIM A (I1) under WHEEL B (I002)\n"));
		assertTrue(page, page.contains("checkName1 = DataAction") && page.contains("checkName2 = DataAction")
				&& page.contains("button Commit -> _commandKey=CommitLog#@PART_LIST 1\n"));
		String done = run(null, COMMIT);
		assertTrue(done, done.contains("message: OK - 2 link changes done, 0 refused.\n  Done Cut: RIM A (I004) under WHEEL B (I002)\n"
				+ "  Done Replace at same position: TIRE A (I005) by RIM A (I1) under WHEEL B (I002)\n"));
		// A successful commit empties the recorder and clears the NOT_COMMITTED flag.
		assertEquals(0, recorded().length);
		assertNull(portal.node("1.2").getSystemProperty(BookmarkTreeManager.NOT_COMMITTED));
		assertNull(VPM1Database.get().link("I004"));
		assertNull(VPM1Database.get().link("I005"));
		// the clipboard part's position in its own father
		assertEquals(10.0, VPM1Database.get().link("I1").position[11], 1e-9);
		// BIKE opened again becomes root 3 and is read from the committed database: WHEEL now
		// holds the new RIM and its drawing.
		String fresh = run(null, "open BIKE", "expand 3.2", "tree");
		assertTrue(fresh, fresh.contains("    3.2 WHEEL [PART_LIST]\n     +3.2.1 RIM [PART_LIST]\n      3.2.2 WHEEL_DRAWING [DOC]\n   +3.3"));
	}

	@Test
	public void aCutUnderTheRootIsCommittedFromAnotherNodeOfItsBranch() throws Exception {
		// FRAME hangs directly under the root, so the change is listed "under BIKE A" with no
		// instance id. It is still committed from 1.2, another node of the same branch.
		String page = run(data(""), "open BIKE", "select 1.1", "do Cut link", "select 1.2", "do Commit modifications", COMMIT);
		assertTrue(page, page.contains("  1. Cut: FRAME A (I001) under BIKE A\n") && page.contains("  Done Cut: FRAME A (I001) under BIKE A\n"));
		// Reopened as root 2, BIKE's first child is now WHEEL.
		String fresh = run(null, "open BIKE", "tree");
		assertTrue(fresh, fresh.contains("  2 BIKE [PART_LIST]\n   +2.1 WHEEL [PART_LIST]\n"));
	}

	@Test
	public void anInstanceReplacedTwiceIsCommittedWithBothReplacements() throws Exception {
		// WHEEL is replaced first by P301 (WHEEL C, giving I1), then by P300, which the page shows
		// to be WHEEL B (giving I2).
		run(data(""), "open BIKE", "select 1.2", "do Versioning/Replace from list", "submit _commandKey=LogReplaceFromList#P301 1",
				"select 1.2", "do Versioning/Replace from list", "submit _commandKey=LogReplaceFromList#P300 1");
		String page = run(null, "select 1.2", "do Commit modifications", COMMIT);
		assertTrue(page, page.contains("  1. Replace: WHEEL B (I002) by WHEEL C (I1) under BIKE A\n  2. Replace: WHEEL C (I1) by WHEEL B (I2) under BIKE A\n"));
		assertTrue(page, page.contains("message: OK - 2 link changes done, 0 refused.\n"));
		// The intermediate link I1 does not survive the second replacement.
		assertNull(VPM1Database.get().link("I1"));
		assertEquals("P300", VPM1Database.get().link("I2").child);
	}

	@Test
	public void commitModificationsRefusedPutsTheCutLinkBack() throws Exception {
		// a second session cut the same link and committed first: the server asks before committing the others
		run(data(""), "open BIKE", "open BIKE", "expand 1.2", "expand 2.2", "select 1.2.2", "do Cut link", "select 2.2.2", "do Cut link",
				"select 2.2.1", "do Cut link", "select 1.2", "do Commit modifications", COMMIT);
		// Root 2's TIRE cut now fails, so the server returns a step page listing the failure. Its
		// button, with ident 2, commits the remaining changes.
		String step = run(null, "select 2.2", "do Commit modifications", COMMIT);
		assertTrue(step, step.contains("  Cut TIRE A (I005) under WHEEL B: The link I005 of TIRE A under WHEEL B is not in the database any more\n"));
		assertTrue(step, step.contains("button Commit the others -> _commandKey=CommitLog#@PART_LIST 2\n") && step.contains("_portalLogObject = portalLog"));
		String result = run(null, "submit _commandKey=CommitLog#@PART_LIST 2", "tree");
		assertTrue(result, result.contains("message: OK - 1 link changes done, 1 refused.\n  Done Cut: RIM A (I004) under WHEEL B (I002)\n"
				+ "  Refused Cut: TIRE A (I005) under WHEEL B (I002): The link I005 of TIRE A under WHEEL B is not in the database any more\n"));
		// The refused cut is put back: TIRE reappears under WHEEL, after WHEEL_DRAWING.
		assertTrue(result, result.contains("  * 2.2 WHEEL [PART_LIST]\n      2.2.1 WHEEL_DRAWING [DOC]\n     +2.2.2 TIRE [PART_LIST]\n"));
		// The recorder is emptied even though one change was refused.
		assertEquals(0, recorded().length);
		assertNull(VPM1Database.get().link("I004"));
	}

	@Test
	public void commitModificationsDropsAnActionAndItsReverseAndCreatesLinks() throws Exception {
		// TIRE is cut and the whole of WIDE_RIM (root 2) is copied.
		run(data(""), "open BIKE", "expand 1.2", "select 1.2.2", "do Cut link", "open WIDE_RIM", "copy 2");
		// as the Link with page records them: TIRE linked back under WHEEL, and the clipboard's WIDE_RIM linked under it
		RecordableDataAction cut = recorded()[0];
		DataActionRecorder recorder = (DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder");
		// Action type 8 is listed on the commit page as a Link. Built from the cut's origin and
		// target, it links TIRE back under WHEEL.
		recorder.record(new RecordableDataAction((byte) 8, cut.getOrigin(), cut.getTarget()));
		recorder.record(new RecordableDataAction((byte) 8, cut.getOrigin(),
				((DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager")).getLast()));
		String page = run(null, "select 1.2", "do Commit modifications", COMMIT);
		assertTrue(page, page.contains("  1. Cut: TIRE A (I005) under WHEEL B (I002)\n  2. Link: TIRE A (I005) under WHEEL B (I002)\n"
				+ "  3. Link: WIDE_RIM A under WHEEL B (I002)\n"));
		// The cut and the Link that reverses it cancel out, so only WIDE_RIM's new link reaches
		// the database.
		assertTrue(page, page.contains("message: OK - 1 link changes done, 0 refused.\n  Done Link: WIDE_RIM A (I1) under WHEEL B (I002)\n"));
		assertEquals(0, recorded().length);
		// TIRE's link I005 survives because its cut was dropped.
		assertNotNull(VPM1Database.get().link("I005"));
		// The new link I1 has as its child WIDE_RIM's object, P330.
		assertEquals("P330", VPM1Database.get().link("I1").child);
	}
}
