// Stand-in for the CATweb portal (host program): FileDocumentV4.
package com.lanvebex.catweb.documents;


public class FileDocumentV4 extends Document {
    public FileDocumentV4(String a0) { }
}
