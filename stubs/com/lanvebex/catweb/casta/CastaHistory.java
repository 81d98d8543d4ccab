// Stand-in for casta's history of the URLs opened in the browser pane.
package com.lanvebex.catweb.casta;

import java.util.Vector;

public class CastaHistory {
    private Vector entries = new Vector();

    public void add(String anURL) { entries.addElement(anURL); }

    public String getCurrent() { return entries.isEmpty() ? "" : (String) entries.lastElement(); }

    /** The latest entry before the current one that does not contain the text. */
    public String getBackEntryNotContaining(String aText) {
        for (int i = entries.size() - 2; i >= 0; i--) {
            String e = (String) entries.elementAt(i);
            if (e.indexOf(aText) == -1) return e;
        }
        return null;
    }
}
