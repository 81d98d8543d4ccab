// Stand-in for the CATweb portal's oval push button: a plain AWT button with its label.
package com.lanvebex.catweb.base.awt;

import java.awt.Button;

public class CATOvalButton extends Button {
    public CATOvalButton(String aLabel, boolean aSmall) { super(aLabel); }
}
