// Stand-in for the CATweb portal's application driver: a plug-in that builds menus on tree leaves.
package com.lanvebex.catweb.databackend.dataType;

public interface ApplicationDriver {
    void start(InformationObject anInfObj);
    elementPath[] askFor(int askMode, PELeaf[] selection);
    boolean actionSelected(int askMode, String[] path, PELeaf[] selection);
}
