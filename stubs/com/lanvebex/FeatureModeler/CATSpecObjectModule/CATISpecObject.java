// Stand-in for the VPM1 server's feature modeler object API: CATISpecObject.
package com.lanvebex.FeatureModeler.CATSpecObjectModule;


public interface CATISpecObject {
}
