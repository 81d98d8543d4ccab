// Stand-in for the CATweb portal (host program): BrowserServices.
package com.lanvebex.catweb.tools.browser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;

public class BrowserServices {
    public static BrowserServices getBrowserServices() { return null; }
    public static BrowserServices get() { return null; }
    public FileDialog newFileDialog(Frame a0, String a1, int a2) { return null; }
    public File getFile(String a0) { return null; }
    public FileOutputStream newFileOutputStream(File a0) { return null; }
}
