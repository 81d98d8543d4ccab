// Stand-in for the VPM1 server's feature modeler: the key of an attribute of a spec object.
package com.lanvebex.FeatureModeler.CATSpecObjectModule;

public interface CATISpecAttrKey {
    String getName();
}
