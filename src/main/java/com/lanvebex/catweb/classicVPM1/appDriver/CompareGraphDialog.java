package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import java.awt.Dialog;
import java.awt.Frame;

public class CompareGraphDialog extends Dialog {
    public CompareGraphDialog(Frame a0, String a1, PELeaf a2, PELeaf a3, String a4, String a5) {        super(a0, a1, true); }
    public CompareGraphDialog(Frame a0, String a1, PELeaf a2, String a3) {        super(a0, a1, true); }
}
