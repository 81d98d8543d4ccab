// Stand-in for the CATweb portal (host program): URLDocument, a document given by its URL.
package com.lanvebex.catweb.documents;


public class URLDocument extends Document {
    private String url;

    public URLDocument(String anURL) { url = anURL; }

    public String toString() { return url; }
}
