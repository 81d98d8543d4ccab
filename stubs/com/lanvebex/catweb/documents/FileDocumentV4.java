// Stand-in for the CATweb portal (host program): FileDocumentV4, a document held in a file.
package com.lanvebex.catweb.documents;

import java.io.File;

public class FileDocumentV4 extends Document {
    private File file;

    public FileDocumentV4(String aPath) { file = new File(aPath); }

    public File getFile() { return file; }
}
