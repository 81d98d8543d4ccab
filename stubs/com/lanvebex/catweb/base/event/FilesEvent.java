// Stand-in for the CATweb portal (host program): FilesEvent.
package com.lanvebex.catweb.base.event;

import com.lanvebex.catweb.documents.Document;

public class FilesEvent extends java.util.EventObject {
    public FilesEvent(Object a0, Document[] a1, String[] a2, String a3, int a4) { super(a0); }
    public int getState() { return 0; }
}
