/*
 * Runs the driver's tree menu actions through the console portal on a copy of the tree data file,
 * with a receiver that collects each URL the actions fire. Tests check the printed tree and menu,
 * the settings the actions store, and the object stored under the _portalObject key of the last
 * URL. Modal dialogs are answered by a helper thread started before the command that opens them.
 * run clears both the output and the URLs, so each check sees only its own commands.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.base.awt.CATDialog;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.classicVPM1.ConsoleSession;
import com.lanvebex.catweb.portal.ConsolePortal;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The driver's menu actions that work in the tree: sort, collapse, items that open pages, the commit-required
 * dialog, query clash and paste configuration, run as the console portal runs them.
 */
public class TreeActionsTest {
	/**
	 * Ends a test after 30 seconds, including one whose helper waits for a dialog that never
	 * shows.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(30);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The URLs handed to the receiver registered in start, in the order they were fired.
	 */
	Vector<String> fired = new Vector<>();
	ConsolePortal portal;

	/** Starts the portal on the data file (src/test/resources/tree.vpm1 with the replacement given) and opens BIKE. */
	void start(String aRecord, String aReplacement) throws Exception {
		File data = File.createTempFile("tree", ".vpm1");
		data.deleteOnExit();
		// start("", "") leaves the copy the same as the file, since replacing "" with "" changes
		// nothing; start("doc|P2|A1", "doc|P2|A1\nrefuse|CollapseNode") adds one record after that
		// line.
		Files.writeString(data.toPath(), Files.readString(new File("src/test/resources/tree.vpm1").toPath()).replace(aRecord, aReplacement));
		portal = new ConsolePortal(data.getPath(), new PrintStream(out, true));
		// Registered on each start, after the portal exists, so fired receives the URLs of the
		// commands that follow.
		ApplicationPortalURLHelper.addReceiver(fired::add);
		run("open BIKE");
	}

	String run(String... theCommands) {
		out.reset();
		fired.clear();
		for (String aCommand : theCommands)
			portal.execute(aCommand);
		return out.toString();
	}

	/**
	 * Reads a value that an action stored through the DataSettingManager.
	 */
	static String setting(String aKey) {
		return ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get(aKey);
	}

	/** The object that the last URL fired stored under its _portalObject key. */
	Object stored() {
		// Throws if no URL was fired; the regular expression keeps only the _portalObject value,
		// so "...&_portalObject=A%20B&x=1" gives "A B" after decoding, the key then looked up in
		// dataObjectStore.
		String url = fired.lastElement();
		return dataObjectStore.get(URLDecoder.decode(url.replaceAll(".*[?&]_portalObject=([^&]*).*", "$1"), StandardCharsets.UTF_8));
	}

	/** Presses the button of the commit-required dialog as soon as it shows. */
	static void pressWhenShown(String aLabel) {
		// Polls every 50 ms with no limit, and only for a showing dialog titled Define
		// effectivity.
		new Thread(() -> {
			try {
				Button b = null;
				while (b == null) {
					Thread.sleep(50);
					for (Window w : Window.getWindows())
						if (w instanceof CATDialog && w.isShowing() && ((CATDialog) w).getTitle().equals("Define effectivity")) b = button(w, aLabel);
				}
				// A final copy of b, needed by the lambda.
				Button pressed = b;
				// Calls only the first action listener, directly on the event dispatch thread.
				EventQueue.invokeAndWait(() -> pressed.getActionListeners()[0].actionPerformed(new ActionEvent(pressed, ActionEvent.ACTION_PERFORMED, aLabel)));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/**
	 * Depth first; returns the first button with the label, or null.
	 */
	static Button button(Container aContainer, String aLabel) {
		for (Component c : aContainer.getComponents()) {
			if (c instanceof Button && ((Button) c).getLabel().equals(aLabel)) return (Button) c;
			if (c instanceof Container && button((Container) c, aLabel) != null) return button((Container) c, aLabel);
		}
		return null;
	}

	@Test
	public void sortOrdersTheSiblingsByTheAttributeValueAndMarksIt() throws Exception {
		start("", "");
		// After Sort/Mass the menu is printed, to check that the chosen criterion is marked.
		String out = run("select 1.1", "do Sort/Mass", "tree", "menu");
		// masses 0.35, 9 and 12: by value, not as text
		assertTrue(out, out.contains("+1.1 Saddle [PART_LIST]\n  *+1.2 WHEEL [PART_LIST]\n   +1.3 frame [PART_LIST]\n"));
		// The chosen criterion is marked with ">" and stored as the setting.
		assertTrue(out, out.contains("    Owner\n    >Mass\n"));
		assertEquals("Mass", setting("EnoviaVPM.SortOrder.Criterion"));
	}

	@Test
	public void sortDirectionDescendingSortsTextIgnoringCase() throws Exception {
		start("", "");
		String out = run("select 1.1", "do Sort/Sort direction/  Descending", "do Sort/Part number", "tree", "menu");
		// Ignoring case, WHEEL > Saddle > frame; compared as plain text the uppercase 'W' (87)
		// would sort below the lowercase 's' (115) and 'f', and the order would be frame, Saddle,
		// WHEEL.
		assertTrue(out, out.contains("*+1.1 WHEEL [PART_LIST]\n   +1.2 Saddle [PART_LIST]\n   +1.3 frame [PART_LIST]\n"));
		assertTrue(out, out.contains("          Ascending\n        > Descending\n"));
		// The direction is stored as "false" for ascendingOrder.
		assertEquals("false", setting("EnoviaVPM.SortOrder.ascendingOrder"));
	}

	@Test
	public void collapseSendsTheNodesToTheServerAndClosesThem() throws Exception {
		start("", "");
		String out = run("expand 1.1", "select 1.1", "do Collapse node", "tree");
		// The collapsed node is closed and its children no longer print.
		assertTrue(out, out.contains("*+1.1 WHEEL") && !out.contains("RIM"));
		out = run("expand 1.1", "expand 1.1.1", "select 1.1.1 1.2", "do Collapse node", "tree");
		// Both selected nodes are collapsed, while RIM's sibling TIRE stays shown.
		assertTrue(out, out.contains("1.1.2 TIRE") && out.contains("*+1.1.1 RIM") && out.contains("*+1.2 frame"));
		// Collapse drops the loaded children, not only their display.
		assertTrue(out, ((PENode) portal.node("1.1.1")).getChildren() == null);
	}

	@Test
	public void collapseRefusedByTheServerLeavesTheTree() throws Exception {
		start("doc|P2|A1", "doc|P2|A1\nrefuse|CollapseNode");
		String out = run("expand 1.1", "select 1.1", "do Collapse node", "tree");
		// When the server refuses, WHEEL stays open with RIM shown.
		assertTrue(out, out.contains("* 1.1 WHEEL") && out.contains("1.1.1 RIM"));
	}

	@Test
	public void itemsFireTheirPageURLWithTheSelectionStored() throws Exception {
		start("", "");
		PELeaf wheel = portal.node("1.1");
		String out = run("select 1.1", "do Properties");
		assertTrue(out, fired.lastElement().contains("EditVpmProduct") && out.contains("page: WHEEL"));
		// The stored object is the same instance as the tree node, not a copy.
		assertSame(wheel, stored());
		out = run("do Maturity/Promote");
		// Promote opens a command page whose OK button carries the command key.
		assertTrue(out, fired.lastElement().contains("RunCommandVpmProduct") && out.contains("button OK -> _commandKey=Promote#P2 1"));
		run("do Duplicate assembly");
		assertTrue(fired.lastElement(), fired.lastElement().contains("_portalCommandName=Duplicate.SU&") && fired.lastElement().endsWith("&_DuplicateAssembly=1"));
		out = run("do Subscribe");
		assertTrue(out, fired.lastElement().endsWith("&_ObjectType=PART_LIST") && out.contains("no such page: com.lanvebex.vpmnt.pubsub.SubscribeXML"));
		run("select 1.1 1.2", "do Search in PSN");
		// With two nodes selected, an array of both leaves is stored.
		assertEquals(2, ((PELeaf[]) stored()).length);
		run("expand 1.1", "select 1.1.3", "do Modify ownership");
		PELeaf action = portal.node("1.1.3");
		assertTrue(fired.lastElement(), fired.lastElement().contains("_portalCommandName=TransferAction&_portalObject=") && fired.lastElement().contains("&_actionId=VPMDB"));
		// The stored object for Modify ownership is the action node itself.
		assertSame(action, stored());
		// no data of the console shows an action's affected objects: a container (neither IN nor OUT) under the action
		PENode container = new PENode("Affected objects", new PEType("AFFOBJECT_CONTAINER", "Affected objects", "AFFOBJECT_CONTAINER", "Classic VPM1"), new UriUuid("AFF_OBJ_ALL"));
		container.setFather(action);
		// Father and source are set to the action's, so the menu action can reach the action from
		// the container.
		container.setFrom(action.getFrom());
		BookmarkTreeManager.getInstance().setSelection(new PELeaf[] { container });
		run("do Link with");
		assertTrue(fired.lastElement(), fired.lastElement().contains("_portalCopyPaste=CopyPasteLast&_portalCommandName=AttachProduct.SU&_portalObject="));
		// Link with stores the action, the container's father, not the container.
		assertSame(action, stored());
	}

	@Test
	public void recordedActionsAskToCommitFirst() throws Exception {
		start("", "");
		run("expand 1.1", "select 1.1", "do Configuration/Define effectivity");
		// With nothing recorded, Define effectivity fires its URL at once.
		assertTrue(fired.toString(), fired.lastElement().contains("_portalCommandName=DefineEffectivity.SU"));
		PELeaf wheel = portal.node("1.1");
		((DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder")).record(new RecordableDataAction((byte) 16, wheel, portal.node("1.1.1")));
		// Started before run, because the dialog is modal and blocks the command.
		pressWhenShown("OK");
		run("do Configuration/Define effectivity");
		// OK closes the dialog without firing any URL.
		assertTrue(fired.toString(), fired.isEmpty());
		pressWhenShown("Launch commit");
		run("do Configuration/Define effectivity");
		assertEquals(fired.toString(), 1, fired.size());
		// Launch commit fires a single URL, the commit page for WHEEL, with WHEEL stored.
		assertTrue(fired.lastElement(), fired.lastElement().contains("vpmProduct.CommitModification?ShowStatus=true&toolbar=false&InstanceName=WHEEL"));
		assertSame(wheel, stored());
	}

	@Test
	public void queryClashSendsTheRootQueryToTheFilesListeners() throws Exception {
		start("", "");
		String out = run("expand 1.1", "select 1.1.2", "do Clash query");
		assertTrue(out, out.contains("files: httpdriver://localhost/casta/type.com.casta.generic.Query/?CATLET_TYPE=JAVAQUERYTOOL"
				+ "&Specification=Query_Vpm1&_portalObject=&_queryclash=VPMDB   VPMENV  PART_LIST         P1  "));
		assertTrue(out, out.contains(" (ANY) tool="));
	}

	@Test
	public void pasteConfigGivesTheTemporaryHandlerTheClipboardHandler() throws Exception {
		// Uses the sample data file with the two handlers of P100 added.
		ConsoleSession session = new ConsoleSession("stubs/sample.vpm1", "confighandler|P100|CH1|BIKE_2027\nconfighandler|P100|CH2|BIKE_RACE\n");
		session.run("open BIKE", "select 1", "do Configuration/Select configuration handler of root part",
				"open WHEEL", "select 2.3", "do Get context", "select 3");
		String noHandler = session.run("menu");
		// With an empty clipboard the menu has no Paste item.
		assertFalse(noHandler, noHandler.contains("Paste"));
		// Copying WHEEL's root, which is not a handler, prints nothing and still gives no Paste
		// item, so the menu prints as before.
		assertEquals(noHandler + "no menu item: Paste config handler\n", session.run("copy 2", "menu", "do Paste config handler"));
		String out = session.run("copy 1.1", "menu", "do Paste config handler", "tree");
		// After copying handler 1.1, Paste config handler leads the menu and the temporary handler
		// stays selected, still closed.
		assertTrue(out, out.startsWith("Paste config handler\n") && out.endsWith("*+3  Context for WHEEL_DRAWING (DOCUMENT) [TEMP_CONFIG_HANDLER]\n"));
		out = session.run("expand 3", "tree");
		assertTrue(out, out.endsWith("* 3  Context for WHEEL_DRAWING (DOCUMENT) [TEMP_CONFIG_HANDLER]\n   +3.1 BIKE [PART_LIST]\n"));
		// The pasted node's identifier starts with CH1, the handler copied.
		assertTrue(BookmarkTreeManager.getInstance().getSelection()[0].getUuid().getIdent().startsWith("CH1%"));
	}
}
