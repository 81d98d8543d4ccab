// Stand-in for the VPM1 server's feature modeler object API: CATSpecObject.
package com.lanvebex.FeatureModeler.CATSpecObjectModule;


public class CATSpecObject implements CATISpecObject {
    public CATISpecAttrKey getAttrKey(String a0) { return null; }
    public int getInteger(CATISpecAttrKey a0, int a1) { return 0; }
    public int getListSize(CATISpecAttrKey a0) { return 0; }
    public String getString(CATISpecAttrKey a0, int a1) { return null; }
}
