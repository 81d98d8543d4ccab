// Stand-in for the CATweb portal (host program): FilesListener.
package com.lanvebex.catweb.base.event;


public interface FilesListener {
    void filesOpened(FilesEvent a0);
}
