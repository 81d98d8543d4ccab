// Stand-in for the VPM1 server's feature modeler object API: CATISpecAttrKey.
package com.lanvebex.FeatureModeler.CATSpecObjectModule;


public interface CATISpecAttrKey {
}
