package com.lanvebex.catweb.classicVPM1.vpmProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvebex.catweb.classicVPM1.ConsoleSession;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The display filter page (AdvancedFilterCmd) on the server's DisplayFilter: load, apply, save, save zone and reset,
 * cancel, the parts of another PSN, and a file of a bad extension. The car of filter.vpm1: CHASSIS (0,0,0) with
 * ENGINE (1000,0,200) and SEAT (2000,300,400), a WHEEL at (500,800,0) turned a quarter about Z whose HUB is at
 * (100,0,0) in it, a WHEEL at (500,-800,0), BATTERY (1050,50,250).
 */
public class DisplayFilterTest {
	private static final String DATA = "src/test/resources/filter.vpm1";
	private File dir;

	@Before
	public void makeDir() throws Exception {
		dir = Files.createTempDirectory("filter").toFile();
	}

	@After
	public void forgetFile() {
		// The property is global to the JVM. Clearing it keeps a later test from being answered
		// with a file in a deleted directory.
		System.clearProperty("catweb.chosenFile");
		// Only files are written into the directory, so deleting each of them leaves it empty for
		// its own delete.
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	/** The file dialogs answer this file of the test directory. */
	private File choose(String aName) {
		File f = new File(dir, aName);
		System.setProperty("catweb.chosenFile", f.getPath());
		return f;
	}

	/** The box fields of the page, as the console prints them. */
	private static String box(int... v) {
		// Fields are in the order XMIN YMIN ZMIN XMAX YMAX ZMAX.
		return "XMIN = " + v[0] + "\n    YMIN = " + v[1] + "\n    ZMIN = " + v[2] + "\n    XMAX = " + v[3] + "\n    YMAX = "
				+ v[4] + "\n    ZMAX = " + v[5] + "\n";
	}

	/**
	 * This is a Vector because the dialog thread adds to it while the test thread reads it. It is
	 * registered once per class and cleared at each load.
	 */
	private static final Vector<String> reopenings = new Vector<String>();
	static {
		// Only URLs carrying _InterneSource= are page reopenings with a chosen file. Other URLs
		// are ignored.
		ApplicationPortalURLHelper.addReceiver(url -> { if (url.contains("_InterneSource=")) reopenings.add(url); });
	}

	/**
	 * Submits the Load filter button: the page's file dialog runs in a thread of its own, that reopens the page with
	 * the file chosen. The console opens the URLs fired while it performs the page; when the thread fires later, the
	 * URL is opened here as the portal would.
	 */
	private static String load(ConsoleSession aSession, String aCommandKey) throws Exception {
		reopenings.clear();
		String out = aSession.run("submit _commandKey=" + aCommandKey);
		waitForDialogs();
		// Each Load must fire exactly one reopening.
		assertEquals(out, 1, reopenings.size());
		// A single "page:" means the thread fired after run returned, so the reopening is opened
		// here. Two means the console already opened it. No "page:" at all also counts as single,
		// since -1 equals -1.
		return out.indexOf("page:") == out.lastIndexOf("page:") ? out + aSession.run("url " + reopenings.get(0)) : out;
	}

	/** Waits for the threads of the page's file dialogs (AdvancedFilterCmd's LoadFilter and SaveFilter). */
	private static void waitForDialogs() throws InterruptedException {
		// Threads are found by nested class name and joined for up to 5 s each. A thread that is
		// already finished returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(AdvancedFilterCmd.class.getName() + "$")) t.join(5000);
	}

	private static boolean filtered() {
		// The first bookmark is the first tree opened. Its root carries _graphFiltered while a
		// filter is applied.
		return ((PELeaf) BookmarkTreeManager.getInstance().getBookmarks().elementAt(0)).getSystemProperty("_graphFiltered") != null;
	}

	@Test
	public void loadFilterReopensThePageWithTheVolumeOfTheFile() throws Exception {
		Files.writeString(choose("zone.vlm").toPath(), "box|0,-1000,-100|700,1000,100\n");
		ConsoleSession session = new ConsoleSession(DATA);
		String open = session.run("open CAR", "select 1.2", "do Filtering/Advanced filter");
		// The box spans the part origins of the car. For example, Y runs from -800 (second WHEEL)
		// to 900: the HUB's 100 along X, turned a quarter about Z, becomes +100 on the WHEEL's
		// 800. Z tops out at SEAT's 400.
		assertTrue(open, open.contains("page: Advanced filter on CAR (PART)") && open.contains(box(0, -800, 0, 2000, 900, 400)));
		String out = load(session, "DisplayFilter#P5 -21");
		int reopened = out.indexOf("message: OK - Volume loaded.\n");
		// The loaded box must come after the message, so it is the reopened page's box and not the
		// first page's.
		assertTrue(out, reopened > 0 && out.indexOf(box(0, -1000, -100, 700, 1000, 100)) > reopened);
	}

	@Test
	public void loadFilterRefusesAFileOfAnotherExtension() throws Exception {
		Files.writeString(choose("zone.txt").toPath(), "box|0,-1000,-100|700,1000,100\n");
		ConsoleSession session = new ConsoleSession(DATA);
		session.run("open CAR", "select 1.2", "do Filtering/Advanced filter");
		String out = load(session, "DisplayFilter#P5 -21");
		assertTrue(out, out.contains("message: Wrong file extension: a volume file must end with .vlm"));
		assertFalse(out, out.contains("Volume loaded"));
	}

	@Test
	public void applySelectsTheNodesInsideTheSpaceMapAndMarksTheRootFiltered() throws Exception {
		ConsoleSession session = new ConsoleSession(DATA);
		session.run("open CAR", "expand 1.2", "select 1.2.1", "do Filtering/Space map filter");
		String out = session.run("select 1", "submit _commandKey=DisplayFilter#P6 -24", "tree");
		// The two nodes are WHEEL 1.2 and its HUB, the ones marked * below.
		assertTrue(out, out.contains("message: OK - 2 node(s) inside the volume."));
		assertTrue(out, out.contains("  1 CAR [PART_LIST]\n   +1.1 CHASSIS [PART_LIST]\n  * 1.2 WHEEL [PART_LIST]\n    *+1.2.1 HUB [PART_LIST]\n"
				+ "   +1.3 WHEEL [PART_LIST]\n   +1.4 BATTERY [PART_LIST]\n"));
		assertTrue(filtered());
	}

	@Test
	public void saveWritesTheVolumeToTheFileChosen() throws Exception {
		File file = choose("chassis.vlm");
		String out = new ConsoleSession(DATA).run("open CAR", "select 1.1", "do Filtering/Volume filter", "submit _commandKey=DisplayFilter#P2 -22");
		// CHASSIS with ENGINE (1000,0,200) and SEAT (2000,300,400) gives min 0,0,0 and max
		// 2000,300,400.
		assertTrue(out, out.contains(box(0, 0, 0, 2000, 300, 400)) && out.contains("message: OK - Volume ready to save."));
		// The SaveFilter dialog thread writes the file, so the test waits before reading it.
		waitForDialogs();
		assertEquals("box|0,0,0|2000,300,400\n", Files.readString(file.toPath()));
	}

	@Test
	public void saveZoneKeepsTheVolumeOnTheGraphAndResetForgetsIt() throws Exception {
		ConsoleSession session = new ConsoleSession(DATA);
		session.run("open CAR", "select 1.2", "do Filtering/Advanced filter");
		// By origin, this zone holds ENGINE (1000,0,200), SEAT (2000,300,400) and BATTERY
		// (1050,50,250), but not CHASSIS at 0.
		String saved = session.run("submit XMIN=900&YMIN=-100&ZMIN=100&XMAX=2100&YMAX=400&ZMAX=500&_commandKey=DisplayFilter#P5 -26", "tree");
		assertTrue(saved, saved.contains("message: OK - The zone is saved as the volume of GRAPH1."));
		assertTrue(saved, saved.contains("    1.1 CHASSIS [PART_LIST]\n      1.1.1 ENGINE [PART_LIST]\n      1.1.2 SEAT [PART_LIST]\n"
				+ "  *+1.2 WHEEL [PART_LIST]\n   +1.3 WHEEL [PART_LIST]\n    1.4 BATTERY [PART_LIST]\n"));
		String again = session.run("do Filtering/Advanced filter");
		assertTrue(again, again.contains(box(900, -100, 100, 2100, 400, 500)));
		String reset = session.run("submit _commandKey=DisplayFilter#P5 -23", "tree");
		// After reset, the page shows the car's full box again.
		assertTrue(reset, reset.contains("message: OK - The filter of GRAPH1 is reset.") && reset.contains(box(0, -800, 0, 2000, 900, 400)));
		assertTrue(reset, reset.contains("  1 CAR [PART_LIST]\n   +1.1 CHASSIS [PART_LIST]\n   +1.2 WHEEL [PART_LIST]\n"));
	}

	@Test
	public void cancelUnmarksTheRootAndClosesThePage() throws Exception {
		ConsoleSession session = new ConsoleSession(DATA);
		// -24 applies the filter, as in the apply test. -25 on the same page cancels it.
		session.run("open CAR", "select 1.4", "do Filtering/Space map filter", "submit _commandKey=DisplayFilter#P7 -24");
		assertTrue(filtered());
		String out = session.run("submit _commandKey=DisplayFilter#P7 -25");
		assertTrue(out, out.contains("page closed"));
		assertFalse(filtered());
	}

	@Test
	public void nodesOfAnotherPSNAreIgnored() throws Exception {
		ConsoleSession session = new ConsoleSession(DATA);
		session.run("open CAR", "open WHEEL", "select 1.2 2.1");
		// the selection as the driver hands a multiple selection to a page
		dataObjectStore.put("filterSelection", BookmarkTreeManager.getInstance().getSelection());
		String out = session.run("url httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.AdvancedFilterCmd"
				+ "?ShowStatus=true&toolbar=false&_AlgorithmToApply=Volume&_portalCommandName=DisplayFilter.SU&_portalObject=filterSelection");
		// 2.1 is the HUB of the WHEEL tree, a PSN other than that of CAR, the first node selected,
		// so it is ignored and the page opens on CAR.
		assertTrue(out, out.contains("message: The following parts were ignored:\nHUB (PART)\n"));
		assertTrue(out, out.contains("page: Advanced filter on CAR (PART)"));
	}
}
