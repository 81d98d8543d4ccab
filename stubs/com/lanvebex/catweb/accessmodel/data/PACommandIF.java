// Stand-in for the Portal Access Model command interface.
package com.lanvebex.catweb.accessmodel.data;

public interface PACommandIF {
}
