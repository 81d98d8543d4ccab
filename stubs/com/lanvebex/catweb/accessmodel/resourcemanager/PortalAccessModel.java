// Stand-in for the Portal Access Model: the client API of the VPM1 server, working on the in-memory database.
package com.lanvebex.catweb.accessmodel.resourcemanager;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.vpm.log.VpmLog;
import com.lanvebex.vpm.log.VpmOldLog;

import java.util.Hashtable;

public class PortalAccessModel implements PortalAccessModelIF {

    private static PortalAccessModel thePAM = new PortalAccessModel();
    private boolean connected = true;

    public static PortalAccessModel get() { return thePAM; }

    private VPM1Database db() { return VPM1Database.get(); }

    public boolean isConnected() { return connected; }
    public void connect(String aHost, String aClientId) { connected = true; }

    /** The mask of a start-up type: _RESULTMASK.SU, _COMPLETEMASK.SU (with aliases) or _PSNMASK.SU (names only). */
    public PAMaskIF getMask(String aSUName, String anEnv, String aMaskName) {
        PAMask mask = new PAMask(aMaskName);
        VPM1Database.Type t = db().typeOfSU(aSUName);
        if (t == null) return mask;
        boolean withAlias = !aMaskName.startsWith("_PSNMASK");
        for (int i = 0; i < t.attributes.size(); i++)
            mask.addAttribute(new PAAttribute(t.fullName(i), withAlias ? (String) t.aliases.elementAt(i) : null, null, false));
        return mask;
    }

    /** The start-up names of the types that can be created in an environment, parts first. */
    public String[] getCreatableObjects(String anEnv) throws PortalAccessException {
        if (anEnv == null || !db().getEnvs().contains(anEnv.trim()))
            throw new PortalAccessException("Unknown environment " + anEnv);
        String[] names = new String[db().getTypes().size()];
        for (int i = 0; i < names.length; i++)
            names[i] = VPM1Database.suName(((VPM1Database.Type) db().getTypes().elementAt(i)).name);
        return names;
    }

    public PAResult getMaskOfstaticCommand(String aCommand) { return null; }
    public PAResult executeCommand(Hashtable theParameters) { return executeCommand(theParameters, new Hashtable()); }
    public PAResult executeCommand(Hashtable theParameters, Hashtable theOptions) { return null; }
    public void executeCommand(String aCommand, String aType, Hashtable theInput, Hashtable theOutput) { }
    public PACommandIF getCommandOnObject(String anUuid, String aType, String anEnv, String aCommand) { return null; }
    public PACommandIF getCommandOnObject(CATISpecObject anObject, String aCommand) { return null; }
    public CATISpecObject getObject(String anUuid, String aType, String anEnv) { return null; }
    public PAMaskIF getMaskOnObject(CATISpecObject anObject, String aMaskName) { return null; }
    public PACommandsIF getAllCommandsOnObject(CATISpecObject anObject) { return null; }
    public boolean isOldXMLCommunication() { return false; }
    public VpmOldLog getOldLog(String aGraphId) { return null; }
    public VpmLog getLog(String aGraphId) { return null; }
    public void removeLog(VpmLog aLog) { }
    public void removeOldLog(VpmOldLog aLog) { }
    public PAResult getMaskOfCommandOnStartUp(String aCommand, String aType, String anEnv) { return null; }
}
