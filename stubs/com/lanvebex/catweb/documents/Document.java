// Stand-in for the CATweb portal (host program): Document.
package com.lanvebex.catweb.documents;


public class Document {
}
