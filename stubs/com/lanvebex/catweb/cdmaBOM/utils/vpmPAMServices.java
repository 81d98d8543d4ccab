// Stand-in for the CDM-A BOM access to the Portal Access Model of the VPM1 server.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;

public class vpmPAMServices {
    public static final String CLASSIC_VPM1 = "Classic VPM1";

    public static PortalAccessModel getPAM() { return PortalAccessModel.get(); }
    public static PortalAccessModel getPAM(String aDriverName) { return PortalAccessModel.get(); }
}
