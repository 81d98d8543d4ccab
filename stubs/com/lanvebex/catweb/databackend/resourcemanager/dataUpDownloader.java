// Stand-in for the CATweb portal (host program): dataUpDownloader.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.documents.Document;

public class dataUpDownloader {
    public void download(Document[] a0, String[] a1, String[] a2, transferCompletedIF2 a3) {  }
}
