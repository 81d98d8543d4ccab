// Stand-in for the CATweb portal (host program): CATOvalButton.
package com.lanvebex.catweb.base.awt;

import java.awt.event.ActionListener;

public class CATOvalButton extends java.awt.Component {
    public CATOvalButton(String a0, boolean a1) { }
    public void addActionListener(ActionListener a0) {  }
}
