// Stand-in for the CATweb portal's files event: documents to open, their mime types, the tool (CATlet), a state.
package com.lanvebex.catweb.base.event;

import com.lanvebex.catweb.documents.Document;

public class FilesEvent extends java.util.EventObject {
    private Document[] documents;
    private String[] mimeTypes;
    private String toolKey;
    private int state;

    public FilesEvent(Object aSource, Document[] theDocuments, String[] theMimeTypes, String aToolKey, int aState) {
        super(aSource);
        documents = theDocuments;
        mimeTypes = theMimeTypes;
        toolKey = aToolKey;
        state = aState;
    }

    public Document[] getDocuments() { return documents; }
    public String[] getMimeTypes() { return mimeTypes; }
    public String getToolKey() { return toolKey; }
    public int getState() { return state; }
}
