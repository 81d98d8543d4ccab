package com.lanvebex.catweb.classicVPM1.vpmProduct;

import java.util.Hashtable;

public class Vpm1ResultObjectContext {
    public Vpm1ResultObjectContext(int a0) { }
    public void setXmlDescription(String a0, String a1) {  }
    public void setObjects(Hashtable a0) {  }
}
