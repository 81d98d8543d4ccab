// Stand-in for the CATweb portal's browser services: file dialogs and local files. The system property
// catweb.chosenFile, when set, names the file that every file dialog answers without showing itself.
package com.lanvebex.catweb.tools.browser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrowserServices {
    private static BrowserServices theServices = new BrowserServices();

    public static BrowserServices getBrowserServices() { return theServices; }
    public static BrowserServices get() { return theServices; }

    public FileDialog newFileDialog(Frame aFrame, String aTitle, int aMode) {
        String chosen = System.getProperty("catweb.chosenFile");
        if (chosen == null) return new FileDialog(aFrame, aTitle, aMode);
        File file = new File(chosen).getAbsoluteFile();
        return new FileDialog(aFrame, aTitle, aMode) {
            public void setVisible(boolean aVisible) {
                setDirectory(file.getParent() + File.separator);
                setFile(file.getName());
            }
        };
    }

    public File getFile(String aPath) { return new File(aPath); }
    public FileOutputStream newFileOutputStream(File aFile) throws IOException { return new FileOutputStream(aFile); }
}
