// Stand-in for the CATweb portal's down- and uploader: a download copies each document's file to its target path,
// then tells the completion its status (0 done, 1 failed).
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.documents.Document;
import com.lanvebex.catweb.documents.FileDocumentV4;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class dataUpDownloader {
    /** Downloads the documents to the target paths (the local names are those of the targets here). */
    public void download(Document[] theDocuments, String[] theTargets, String[] theLocalNames, transferCompletedIF2 aCompletion) {
        int status = 0;
        try {
            for (int i = 0; i < theDocuments.length; i++)
                Files.copy(((FileDocumentV4) theDocuments[i]).getFile().toPath(), new java.io.File(theTargets[i]).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            status = 1;
        }
        if (aCompletion != null) aCompletion.completed(status);
    }
}
