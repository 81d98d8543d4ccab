// Stand-in for the CATweb portal's files listener: receives the files events of the publishers it joined.
package com.lanvebex.catweb.base.event;

public interface FilesListener {
    void filesOpened(FilesEvent anEvent);
}
