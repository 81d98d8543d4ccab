package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.InformationObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.elementPath;

public class ConfigDisplayDriver implements ApplicationDriver {
    public ConfigDisplayDriver() { }
    public void start(InformationObject a0) {  }
    public elementPath[] askFor(int a0, PELeaf[] a1) { return null; }
    public boolean actionSelected(int a0, String[] a1, PELeaf[] a2) { return false; }
}
