// Stand-in for casta's description of a page (its inputs), which a page may give.
package com.lanvebex.catweb.casta;

public interface RequestPerformInformation {
}
