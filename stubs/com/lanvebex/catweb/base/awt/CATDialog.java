// Stand-in for the CATweb portal's dialog box: an AWT dialog over the portal's frame, closed by its window's close box.
package com.lanvebex.catweb.base.awt;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CATDialog extends java.awt.Dialog {
    public CATDialog(Frame aFrame, String aTitle, boolean aModal) {
        super(aFrame, aTitle, aModal);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { dispose(); }
        });
    }
}
