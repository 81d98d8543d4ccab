// Stand-in for the CATweb portal's event hookup: joins the publishers of files events to the files listeners.
package com.lanvebex.catweb.base.event;

import java.util.Vector;

public class Hookup {
    private static Vector publishers = new Vector();
    private static Vector listeners = new Vector();

    /** Forgets publishers and listeners (the portal starts anew). */
    public static synchronized void reset() {
        publishers.clear();
        listeners.clear();
    }

    /** The publisher receives every listener, those to come included. */
    public static synchronized void addPublisher(Object aPublisher) {
        publishers.addElement(aPublisher);
        for (int i = 0; i < listeners.size(); i++) join(aPublisher, (FilesListener) listeners.elementAt(i));
    }

    /** The listener joins every publisher, those to come included. */
    public static synchronized void addListener(FilesListener aListener) {
        listeners.addElement(aListener);
        for (int i = 0; i < publishers.size(); i++) join(publishers.elementAt(i), aListener);
    }

    private static void join(Object aPublisher, FilesListener aListener) {
        try {
            aPublisher.getClass().getMethod("addFilesListener", FilesListener.class).invoke(aPublisher, aListener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(aPublisher.getClass().getName() + " publishes no files events", e);
        }
    }
}
