// Stand-in for the CATweb portal's common services: main frame, messages to the user, waiting cursor, bookmarks.
package com.lanvebex.catweb.base.util;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;

import java.awt.Frame;
import java.io.PrintStream;

public class CommonSupport {
    private static Frame mainFrame;
    private static PrintStream output = System.out;

    /** The portal's console, where the messages to the user print. */
    public static void setOutput(PrintStream anOutput) { output = anOutput; }
    public static PrintStream getOutput() { return output; }

    public static synchronized Frame getMainFrame() {
        if (mainFrame == null) mainFrame = new Frame("CATweb");
        return mainFrame;
    }

    public static void sendAckMessage(int aStyle, String aMessage, String[] theOptions, Object aListener) {
        output.println("message: " + aMessage);
    }

    public static void sendNonAckMessage(int aStyle, String aMessage) { output.println("message: " + aMessage); }
    public static void showWaitingCursor() { }
    public static void hideWaitingCursor() { }
    public static void showWaitingMessage(String aMessage) { }
    public static void hideWaitingMessage() { }

    /** CATlets (CATIA tools) are not part of this portal: none is created. */
    public static String createCATlet(String aToolName) { return null; }

    public static String getServerHost() { return "localhost"; }
    public static String getClientId() { return "console"; }

    public static void addBookmarkInProject(PELeaf aLeaf) { BookmarkTreeManager.getInstance().addBookmark(aLeaf); }
    public static void addBookmarkInProject(PELeaf aLeaf, String aProject) { addBookmarkInProject(aLeaf); }
    public static String getCurrentProjectName() { return "Default"; }
}
