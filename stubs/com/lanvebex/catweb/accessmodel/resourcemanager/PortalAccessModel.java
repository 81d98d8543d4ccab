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
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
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
            names[i] = VPM1Database.get().suName(((VPM1Database.Type) db().getTypes().elementAt(i)).name);
        return names;
    }

    /** The first step of a static command (its key in the ident), or null when the server has none. */
    public PAResult getMaskOfstaticCommand(String aCommand) {
        ServerCommand c = ServerCommand.find(aCommand, "STATIC");
        if (c == null) return null;
        String key = ServerCommand.key(aCommand, "STATIC", "0");
        PAMask mask = new PAMask(aCommand);
        mask.getHiddenAttributes().put("_commandKey", key);
        return new PAResult(key, mask, null);
    }

    public PAResult executeCommand(Hashtable theParameters) { return executeCommand(theParameters, new Hashtable()); }

    /** Runs the step of the command that the parameter _commandKey names: "<command>#<target> <ident>". */
    public PAResult executeCommand(Hashtable theParameters, Hashtable theOutput) {
        String key = (String) theParameters.get("_commandKey");
        if (key == null || key.indexOf('#') < 0)
            return PAResult.error(key, 1, "No command", "The request names no command of the server (" + key + ")");
        String name = key.substring(0, key.indexOf('#'));
        String rest = key.substring(key.indexOf('#') + 1).trim();
        int sp = rest.lastIndexOf(' ');
        String target = sp < 0 ? rest : rest.substring(0, sp);
        String ident = sp < 0 ? "0" : rest.substring(sp + 1);
        ServerCommand c = ServerCommand.find(name, target);
        if (c == null) return PAResult.error(key, 1, "Unknown command " + name, "The VPM1 server has no command " + name);
        if (db().isRefused(name)) return PAResult.error(key, 2, "Command refused", "The command " + name + " is refused to " + db().getUser());
        VPM1Database.Obj o = db().object(target);
        if (o == null && !target.equals("STATIC") && !target.startsWith("@"))
            return PAResult.error(key, 3, "No such object", "The object " + target + " is not in the database");
        return c.execute(ident, o, theParameters, theOutput);
    }

    /** A static command of the server: its answer comes in the output table. */
    public void executeCommand(String aCommand, String aType, Hashtable theInput, Hashtable theOutput) {
        ServerCommand c = ServerCommand.find(aCommand, "STATIC");
        if (c == null) theOutput.put("_Error", "The VPM1 server has no command " + aCommand);
        else c.execute("0", null, theInput, theOutput);
    }

    /** A command on an object (uuid) or on a type ("VPM" + alias); not enabled when refused to the user. */
    public PACommandIF getCommandOnObject(String anUuid, String aType, String anEnv, String aCommand) {
        VPM1Database.Obj o = db().objectOfUuid(anUuid);
        String target = o != null ? o.id : "@" + (db().typeOfSU(aType) == null ? aType : db().typeOfSU(aType).name);
        String name = aCommand.endsWith(".SU") ? aCommand.substring(0, aCommand.length() - 3) : aCommand;
        if (ServerCommand.find(name, target) == null) return null;
        return new PACommand("0", name, ServerCommand.key(name, target, "0"), !db().isRefused(name));
    }

    /** A command on a server object; none when the server has no such command or refuses it to the user. */
    public PACommandIF getCommandOnObject(CATISpecObject anObject, String aCommand) {
        PACommand c = anObject == null ? null : (PACommand) getCommandOnObject(((CATSpecObject) anObject).getUuid(), null, null, aCommand);
        return c == null || !c.isEnabled() ? null : c;
    }

    public CATISpecObject getObject(String anUuid, String aType, String anEnv) {
        VPM1Database.Obj o = db().objectOfUuid(anUuid);
        if (o == null) return null;
        return db().specObject(o, anUuid);
    }

    /** The attributes of the object with their values, those that Properties sets as inputs. */
    public PAMaskIF getMaskOnObject(CATISpecObject anObject, String aMaskName) {
        VPM1Database.Obj o = db().objectOfUuid(((CATSpecObject) anObject).getUuid());
        PAMask mask = (PAMask) ServerCommand.find("Properties", o.id).execute("0", o, new Hashtable(), new Hashtable()).getMask();
        mask.setCommands(new PACommands(new PACommandIF[0]));
        return mask;
    }

    /** Apply (the Properties command), Cancel and Close. */
    public PACommandsIF getAllCommandsOnObject(CATISpecObject anObject) {
        VPM1Database.Obj o = db().objectOfUuid(((CATSpecObject) anObject).getUuid());
        return new PACommands(new PACommandIF[] {
            new PACommand("1", "Apply", ServerCommand.key("Properties", o.id, "1"), !db().isRefused("Properties")),
            new PACommand("-1", "Cancel", ServerCommand.key("Properties", o.id, "-1"), true),
            new PACommand("-9", "Close", ServerCommand.key("Properties", o.id, "-9"), true) });
    }

    /** The server reads the logs of the new XML communication (with positions). */
    public boolean isOldXMLCommunication() { return false; }

    /** The modification logs being written, by environment. */
    private Hashtable logs = new Hashtable();

    public VpmOldLog getOldLog(String anEnv) {
        if (!(logs.get(anEnv) instanceof VpmOldLog)) logs.put(anEnv, new VpmOldLog());
        return (VpmOldLog) logs.get(anEnv);
    }

    /** The log of the environment, a new one when it has none. */
    public VpmLog getLog(String anEnv) {
        if (logs.get(anEnv) == null) logs.put(anEnv, new VpmLog());
        return (VpmLog) logs.get(anEnv);
    }

    public void removeLog(VpmLog aLog) { logs.values().remove(aLog); }
    public void removeOldLog(VpmOldLog aLog) { removeLog(aLog); }

    /** The first step of a command on the objects of a start-up type (its key's target "@<type>"). */
    public PAResult getMaskOfCommandOnStartUp(String aStartUp, String anEnv, String aCommand) {
        VPM1Database.Type t = db().typeOfSU(aStartUp);
        Hashtable parameters = new Hashtable();
        parameters.put("_commandKey", ServerCommand.key(aCommand.endsWith(".SU") ? aCommand.substring(0, aCommand.length() - 3) : aCommand,
                                                        "@" + (t == null ? aStartUp : t.name), "0"));
        return executeCommand(parameters);
    }
}
