package com.lanvebex.catweb.classicVPM1.vpmProduct;

import java.awt.Frame;

public class AskForEnvDlg {
    public AskForEnvDlg(Frame a0, String[] a1, String a2) { }
    public String GetEnvSelected() { return null; }
}
