// Stand-in for the CATweb portal (host program): URLDocument.
package com.lanvebex.catweb.documents;


public class URLDocument extends Document {
    public URLDocument(String a0) { }
}
