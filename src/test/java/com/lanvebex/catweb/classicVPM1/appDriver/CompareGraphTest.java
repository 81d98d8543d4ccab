/*
 * Opens BIKE and CITYBIKE from the compare data file as trees 1 and 2, then runs Compare graphs
 * and Compare with database and inspects the dialogs they open. compare answers the modal
 * comparison-type dialog from a helper thread while the test thread runs the menu item, then
 * returns the leaves dialog left showing. The tests read the dialogs' fields (sheet, lists,
 * buttons) directly and check the selection that BookmarkTreeManager holds after rows or items are
 * chosen. After each test the dialogs are disposed and the chosen-file property is cleared.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.portal.ConsolePortal;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Compare graphs and compare with database: the comparison dialog, the leaves dialog filled from the server's
 * CompareGraph, the selection of the leaves in the tree and the report.
 */
public class CompareGraphTest {
	/**
	 * Ends a test blocked on a modal dialog, or on a helper thread that waits forever, after 30
	 * seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	ConsolePortal portal;

	@Before
	public void openTwoPSNs() throws Exception {
		// Output is discarded; these tests check the dialogs and the tree selection, not the
		// printed text.
		portal = new ConsolePortal("src/test/resources/compare.vpm1", new PrintStream(new ByteArrayOutputStream(), true));
		portal.execute("open BIKE");
		portal.execute("open CITYBIKE");
	}

	@After
	public void closeDialogs() {
		System.clearProperty("catweb.chosenFile");
		// Needed because showing searches every window: a leaves dialog left open by one test
		// would be found by the next.
		for (Window w : Window.getWindows()) if (w instanceof CompareGraphLeavesDialog || w instanceof CompareGraphDialog) w.dispose();
	}

	/**
	 * Returns the first showing window of the class, or null; hidden and disposed windows don't
	 * count.
	 */
	static <T extends Window> T showing(Class<T> aClass) {
		for (Window w : Window.getWindows()) if (aClass.isInstance(w) && w.isShowing()) return aClass.cast(w);
		return null;
	}

	/**
	 * Blocks until the runnable has run on the event dispatch thread.
	 */
	static void onEdt(Runnable aRunnable) throws Exception { EventQueue.invokeAndWait(aRunnable); }

	static void press(Button aButton) throws Exception {
		// Calls the button's listeners directly on the event dispatch thread, with the label as
		// the action command.
		onEdt(() -> { for (ActionListener l : aButton.getActionListeners()) l.actionPerformed(new ActionEvent(aButton, ActionEvent.ACTION_PERFORMED, aButton.getLabel())); });
	}

	/** Runs the menu item; in the comparison dialog, chooses the positions or not, or Cancel (null). */
	CompareGraphLeavesDialog compare(String anItem, Boolean withPositions) throws Exception {
		// Started before portal.execute, which blocks while the modal dialog shows; the loop has
		// no limit of its own.
		Thread t = new Thread(() -> {
			try {
				CompareGraphDialog d;
				while ((d = showing(CompareGraphDialog.class)) == null) Thread.sleep(50);
				assertEquals("Comparison type", d.getTitle());
				// null means Cancel; otherwise the checkbox for leaf positions is set to the
				// Boolean given before OK.
				if (withPositions == null) press(d._cancelButton);
				else {
					d._checkboxLeavesPos.setState(withPositions);
					press(d._okButton);
				}
			} catch (Exception e) { throw new RuntimeException(e); }
		});
		t.start();
		portal.execute("do " + anItem);
		// Joined before the checks, so the comparison dialog has been answered and closed.
		t.join();
		assertNull(showing(CompareGraphDialog.class));
		// null when Cancel was pressed.
		return showing(CompareGraphLeavesDialog.class);
	}

	static String sheet(CompareGraphLeavesDialog d) {
		String s = "";
		// The last row of the sheet is left out (getRowCount() - 1); each row becomes "status:
		// leaf", for example "Same: RIM A".
		for (int r = 0; r < d._sheetCommon.getRowCount() - 1; r++) s += d._sheetCommon.getCell(0, r) + ": " + d._sheetCommon.getCell(1, r) + "\n";
		return s;
	}

	PELeaf[] selection() { return BookmarkTreeManager.getInstance().getSelection(); }

	@Test
	public void oneNodeThenANodeOfAnotherPSNCompareTheirLeaves() throws Exception {
		portal.execute("select 1.1");
		// With one node selected there is no pair to compare and no dialog opens; the next run
		// with 2.5 selected yields the comparison of 1.1 and 2.5.
		portal.execute("do Compare graphs");
		assertNull(showing(CompareGraphDialog.class));
		portal.execute("select 2.5");
		CompareGraphLeavesDialog d = compare("Compare graphs", false);
		assertEquals("Comparison of the leaves", d.getTitle());
		// Without positions, RIM and TIRE appear twice as Same; with positions (as at 632) the
		// second pair is Moved.
		assertEquals("Attribute modified: FRAME A\nNew version: SADDLE A -> SADDLE B\nSame: RIM A\nSame: TIRE A\nSame: RIM A\nSame: TIRE A\n", sheet(d));
		// Leaves found in only one graph go to that graph's list, not to the sheet.
		assertArrayEquals(new String[] { "BELL A" }, d._listFirstGraph.getItems());
		assertArrayEquals(new String[] { "BASKET A" }, d._listSecondGraph.getItems());
		press(d._closeButton);
		assertNull(showing(CompareGraphLeavesDialog.class));
	}

	@Test
	public void withDatabaseOnlyTheSessionsCutsDiffer() throws Exception {
		portal.execute("select 1.2");
		CompareGraphLeavesDialog d = compare("Compare with database", true);
		// Before any change, all seven rows of the session and the database are Same.
		assertEquals(7, d._sheetCommon.getRowCount() - 1);
		assertTrue(sheet(d), sheet(d).startsWith("Same: FRAME A\nSame: SADDLE A\n") && sheet(d).endsWith("Same: BELL A\n") && !sheet(d).contains("Moved"));
		assertEquals(0, d._listFirstGraph.getItemCount() + d._listSecondGraph.getItemCount());
		press(d._closeButton);
		portal.execute("select 1.1");
		portal.execute("do Cut link");
		portal.execute("select 1.1");
		// After Cut link on 1.1 the sheet has six rows and FRAME A is only in the second list,
		// which holds the database's side.
		d = compare("Compare with database", true);
		assertEquals(6, d._sheetCommon.getRowCount() - 1);
		assertEquals("FRAME A", d._listSecondGraph.getItem(0));
	}

	@Test
	public void selectingLinesAndItemsSelectsTheLeavesInTheTree() throws Exception {
		portal.execute("select 1.1 2.1");
		CompareGraphLeavesDialog d = compare("Compare graphs", true);
		assertEquals("Attribute modified: FRAME A\nNew version: SADDLE A -> SADDLE B\nSame: RIM A\nSame: TIRE A\nMoved: RIM A\nMoved: TIRE A\n", sheet(d));
		onEdt(() -> { d._sheetCommon.selectLine(4, false); d._sheetCommon.selectLine(1, true); });
		assertEquals(Arrays.asList(portal.node("1.2"), portal.node("1.4.1")), Arrays.asList(selection()));
		Checkbox second = (Checkbox) find(d, c -> c instanceof Checkbox && ((Checkbox) c).getLabel().equals("Second tree"));
		onEdt(() -> {
			second.setState(true);
			// setState does not fire an ItemEvent, so the event is dispatched to reach the
			// dialog's listener; with Second tree on, the same lines select 2.2 and 2.4.1.
			second.dispatchEvent(new ItemEvent(second, ItemEvent.ITEM_STATE_CHANGED, second, ItemEvent.SELECTED));
		});
		assertEquals(Arrays.asList(portal.node("2.2"), portal.node("2.4.1")), Arrays.asList(selection()));
		onEdt(() -> {
			d._listSecondGraph.select(0);
			// List.select fires no ItemEvent either; choosing item 0 selects leaf 2.5 and clears
			// the sheet's line selection.
			d._listSecondGraph.dispatchEvent(new ItemEvent(d._listSecondGraph, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));
		});
		assertEquals(Arrays.asList(portal.node("2.5")), Arrays.asList(selection()));
		assertEquals(0, d._sheetCommon.getResultLineSelection().length);
		press(d._unselectButton);
		// Unselect clears both the tree selection and the list selection.
		assertEquals(0, selection().length + d._listSecondGraph.getSelectedIndexes().length);
	}

	@Test
	public void reportWritesTheFormatChosenInTheFileChosen() throws Exception {
		File file = new File(Files.createTempDirectory("report").toFile(), "cmp");
		// The report is written to this path with the format's extension appended, as the reads of
		// cmp.csv and cmp.html show.
		System.setProperty("catweb.chosenFile", file.getPath());
		portal.execute("select 1.1 2.1");
		CompareGraphLeavesDialog d = compare("Compare graphs", true);
		Choice format = (Choice) find(d, c -> c instanceof Choice);
		for (String f : new String[] { "csv", "html" }) {
			onEdt(() -> format.select(f));
			press(d._reportButton);
		}
		assertTrue(Files.readString(new File(file.getPath() + ".csv").toPath()).startsWith("Status,Part in graph 1,"));
		assertTrue(Files.readString(new File(file.getPath() + ".html").toPath()).startsWith("<html>"));
	}

	@Test
	public void cancelOrTwoNodesOfOnePSNOpenNothing() throws Exception {
		portal.execute("select 1.1 2.1");
		// Cancel closes the comparison dialog and opens no leaves dialog.
		assertNull(compare("Compare graphs", null));
		portal.execute("select 1.1 1.2");
		// Two nodes of one tree open neither dialog.
		portal.execute("do Compare graphs");
		assertNull(showing(CompareGraphDialog.class));
		assertNull(showing(CompareGraphLeavesDialog.class));
	}

	/**
	 * Depth first; a matching container is returned without searching inside it.
	 */
	static Component find(Container aContainer, Predicate<Component> aTest) {
		for (Component c : aContainer.getComponents()) {
			Component found = aTest.test(c) ? c : c instanceof Container ? find((Container) c, aTest) : null;
			if (found != null) return found;
		}
		return null;
	}
}
