/*
 * Runs the console portal on the sample data file, with two extra configuration-handler records
 * for P100, and checks the Associate, Locate by string and Configuration menu items. Each test
 * sends console commands through one session and reads what they printed. A command that opens a
 * modal dialog blocks until the dialog closes, so press starts a helper thread first; that thread
 * waits for the dialog, fills it and presses a button. The field shown hands the list selection
 * that the helper saw back to the test thread.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.classicVPM1.ConsoleSession;
import com.lanvebex.catweb.classicVPM1.vpmProduct.AskForEnvDlg;
import com.lanvebex.catweb.classicVPM1.vpmProduct.LocateByStringDlg;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Associate a new object, Locate by string and the configuration handlers of the Configuration submenu.
 */
public class AssociateLocateConfigTest {
	/**
	 * Fails a test after 30 seconds, which ends a run blocked on a modal dialog that no helper
	 * closed.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	private ConsoleSession session;
	/**
	 * Written on the event dispatch thread by the helper's invokeAndWait and read by the test
	 * thread, hence volatile.
	 */
	private volatile String shown;

	@Before
	public void start() throws Exception {
		// The two records are appended to a temporary copy of the data file, so each test starts
		// from a fresh file in which P100 has the handlers CH1 (BIKE_2027) and CH2 (BIKE_RACE).
		session = new ConsoleSession("stubs/sample.vpm1", "confighandler|P100|CH1|BIKE_2027\nconfighandler|P100|CH2|BIKE_RACE\n");
	}

	/**
	 * Returns only what these commands printed, because the session resets its buffer at the start
	 * of each run.
	 */
	private String run(String... theCommands) {
		return session.run(theCommands);
	}

	/** When a dialog of the class shows: notes its list's selected item, types or chooses the value, presses the button. */
	private void press(Class<?> theDialog, String theValue, String theButton) {
		// Must be called before the command that opens the dialog, because that command blocks the
		// test thread until the dialog closes.
		new Thread(() -> {
			try {
				Window w = null;
				// Polls every 50 ms, at most 200 times (about 10 seconds); if no dialog of the
				// class shows, w stays null, the loops below find no List, TextField or Button,
				// and nothing is pressed.
				for (int i = 0; w == null && i < 200; i++, Thread.sleep(50))
					for (Window each : Window.getWindows())
						if (theDialog.isInstance(each) && each.isShowing()) w = each;
				// The whole component tree is collected before the event dispatch thread is
				// entered; the steps inside the lambda only read this vector.
				Vector<Component> all = new Vector<>();
				components(w, all);
				// Reading and changing the AWT components and firing the button both happen on the
				// event dispatch thread; the helper waits there until they are done.
				EventQueue.invokeAndWait(() -> {
					for (Component c : all) {
						if (c instanceof List) {
							// Read before any item is selected, so shown holds the dialog's own
							// default (VPMENV in the Associate test).
							shown = ((List) c).getSelectedItem();
							// With a null value the list keeps its selection; otherwise only an
							// item equal to the value is selected.
							for (int i = 0; theValue != null && i < ((List) c).getItemCount(); i++)
								if (((List) c).getItem(i).equals(theValue)) ((List) c).select(i);
						}
						// Every text field of the dialog gets the value; a null value leaves the
						// fields as they are.
						if (c instanceof TextField && theValue != null) ((TextField) c).setText(theValue);
					}
					// This runs after all the fields are set, so the dialog's action reads the new
					// value; only the button whose label equals theButton gets the action event.
					for (Component c : all)
						if (c instanceof Button && ((Button) c).getLabel().equals(theButton))
							c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, theButton));
				});
			} catch (Exception e) {
				// Errors are only printed and do not fail the test directly; a dialog left open
				// then shows up as a timeout.
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Depth first, each container added before its children.
	 */
	private static void components(Component c, Vector<Component> all) {
		all.addElement(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) components(child, all);
	}

	@Test
	public void associateOffersTheCreatableTypesAndAsksTheEnvironmentOfANewPart() {
		// For a child part the Associate submenu lists ACTION, a separator, then the types PART,
		// DOCUMENT and MODEL.
		String menu = run("open BIKE", "expand 1.2", "select 1.2", "menu");
		assertTrue(menu, menu.contains("Associate >\n    ACTION\n    ---\n    PART\n    DOCUMENT\n    MODEL\n"));
		String page = run("do Associate/DOCUMENT");
		// The page's OK button carries the command key that the submit below sends back.
		assertTrue(page, page.contains("DOCUMENT.DOC_NAME = \n") && page.contains("button OK -> _commandKey=Create#@DOC:P300 1"));
		String created = run("submit _commandKey=Create#@DOC:P300 1&DOCUMENT.DOC_NAME=WHEEL_SPEC", "tree");
		assertTrue(created, created.contains("message: OK - The DOCUMENT WHEEL_SPEC is created under WHEEL."));
		// The new document appears as the fourth child of WHEEL, at 1.2.4.
		assertTrue(created, created.contains("      1.2.4 WHEEL_SPEC [DOC]\n"));
		// Cancel on the environment dialog makes the command print nothing.
		press(AskForEnvDlg.class, null, "Cancel");
		assertEquals("", run("do Associate/PART"));
		assertEquals("VPMENV", shown);
		// OK with TESTENV loads that environment in the database; the creation page that follows
		// does not exist in the console, which prints "no such page".
		press(AskForEnvDlg.class, "TESTENV", "OK");
		String part = run("do Associate/PART");
		assertTrue(part, part.contains("no such page: com.lanvebex.catweb.classicVPM1.vpmProduct.createNewObject"));
		assertTrue(VPM1Database.get().getLoadedEnvs().contains("TESTENV"));
		// Set only around this menu call and cleared in finally, so other tests see the default;
		// with the value false, PART leaves the Associate submenu.
		System.setProperty("AssociatePartToPartRequired", "false");
		try {
			String noPart = run("menu");
			assertTrue(noPart, noPart.contains("Associate >\n    ACTION\n    ---\n    DOCUMENT\n    MODEL\n"));
		} finally {
			System.clearProperty("AssociatePartToPartRequired");
		}
	}

	@Test
	public void locateByStringSelectsTheNodesWhoseNameContainsIt() {
		run("open BIKE", "select 1.2");
		// "Ri" matches RIM because case is ignored.
		press(LocateByStringDlg.class, "Ri", "OK");
		String tree = run("do Locate by string", "tree");
		// WHEEL is opened and shows its child RIM, and RIM is the only node selected.
		assertTrue(tree, tree.contains("    1.2 WHEEL [PART_LIST]\n    *") && tree.contains("1.2.1 RIM [PART_LIST]\n"));
		assertEquals(1, BookmarkTreeManager.getInstance().getSelection().length);
		// The sibling 1.3 WHEEL has no match under it and stays closed (+).
		assertTrue(tree, tree.contains("   +1.3 WHEEL [PART_LIST]\n"));
		press(LocateByStringDlg.class, "gear", "OK");
		run("select 1.1", "do Locate by string");
		// With no match under FRAME, the manager's message names the string and the node.
		assertEquals("No node under FRAME has a name containing \"gear\".", BookmarkTreeManager.getInstance().getMessage());
		press(LocateByStringDlg.class, "WHEEL", "Cancel");
		// Cancel leaves the tree unchanged, with 1.3 selected and still closed.
		assertTrue(run("select 1.3", "do Locate by string", "tree").contains("  *+1.3 WHEEL [PART_LIST]\n"));
	}

	@Test
	public void configurationHandlersShowUnderTheProductTheRootUnderEach() {
		String menu = run("open BIKE", "select 1", "menu");
		assertTrue(menu, menu.contains("Configuration >\n    Select configuration handler of root part\n    Manage configuration handlers\n    ---\n"));
		// Each handler shows as a child of the root, with the root BIKE again under each handler.
		String shownTree = run("do Configuration/Select configuration handler of root part", "tree");
		assertTrue(shownTree, shownTree.contains("* 1 BIKE [PART_LIST]\n    1.1 BIKE_2027 [CONFIG_HANDLER]\n     +1.1.1 BIKE [PART_LIST]\n"
				+ "    1.2 BIKE_RACE [CONFIG_HANDLER]\n     +1.2.1 BIKE [PART_LIST]\n"));
		String underHandler = run("select 1.1.1", "menu");
		assertTrue(underHandler, underHandler.contains("    Choose configuration handler from root\n    Manage configuration handlers\n    Manage root configuration handlers\n"));
		String manage = run("do Configuration/Manage root configuration handlers");
		assertTrue(manage, manage.contains("page: BIKE (") && manage.contains("_portalCommandName = ManageCH.SU"));
		// Hiding the selected handler 1.2 removes it and its subtree from the end of the tree.
		String hidden = run("select 1.2", "do Configuration/Hide configuration handler", "tree");
		assertTrue(hidden, hidden.endsWith("* 1 BIKE [PART_LIST]\n    1.1 BIKE_2027 [CONFIG_HANDLER]\n     +1.1.1 BIKE [PART_LIST]\n"));
		String restored = run("select 1.1", "do Configuration/Hide configuration handler", "tree");
		// Hiding the last handler brings back the root's own children, starting with FRAME at 1.1.
		assertTrue(restored, restored.contains("* 1 BIKE [PART_LIST]\n   +1.1 FRAME [PART_LIST]\n"));
		run("open FRAME", "select 2", "do Configuration/Select configuration handler of root part");
		// FRAME has no handler records, so the item only sets a message.
		assertEquals("No configuration handler is defined for FRAME", BookmarkTreeManager.getInstance().getMessage());
	}
}
