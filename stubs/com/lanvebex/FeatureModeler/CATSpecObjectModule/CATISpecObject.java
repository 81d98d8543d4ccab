// Stand-in for the VPM1 server's feature modeler: an object of the server (an interface on it).
package com.lanvebex.FeatureModeler.CATSpecObjectModule;

public interface CATISpecObject {
}
