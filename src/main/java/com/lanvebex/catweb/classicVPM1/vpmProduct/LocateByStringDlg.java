package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import java.awt.Frame;

public class LocateByStringDlg {
    public LocateByStringDlg(Frame a0, PELeaf a1) { }
}
