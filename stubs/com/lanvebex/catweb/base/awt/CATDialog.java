// Stand-in for the CATweb portal (host program): CATDialog.
package com.lanvebex.catweb.base.awt;

import java.awt.Frame;

public class CATDialog extends java.awt.Dialog {
    public CATDialog(Frame a0, String a1, boolean a2) { super(a0, a1, a2); }
}
