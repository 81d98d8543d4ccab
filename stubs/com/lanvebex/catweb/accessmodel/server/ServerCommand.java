// Stand-in for the VPM1 server: a command of the server. Each command is a class of the package
// accessmodel.server.commands named as the command; its key is "<command>#<target> <ident>", the target being
// an object's coid, "@<type>" for a command on a type, or "STATIC"; the ident is the step (-1 cancel, -9 close).
package com.lanvebex.catweb.accessmodel.server;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;

import java.util.Hashtable;
import java.util.Vector;

public abstract class ServerCommand {
    protected VPM1Database db;
    protected String name;
    protected String target;

    /**
     * Runs a step of the command. The object is the target's object (null for a static command or a type);
     * the parameters are those the page sent; a static command may answer in the output table too.
     */
    public abstract PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput);

    /** The command class of a name ("X" or "X.SU"), or null when the server has no such command. */
    public static ServerCommand find(String aName, String aTarget) {
        String n = aName.endsWith(".SU") ? aName.substring(0, aName.length() - 3) : aName;
        try {
            ServerCommand c = (ServerCommand) Class.forName(ServerCommand.class.getPackage().getName() + ".commands." + n)
                                                   .getDeclaredConstructor().newInstance();
            c.db = VPM1Database.get();
            c.name = n;
            c.target = aTarget;
            return c;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    public static String key(String aName, String aTarget, String anIdent) { return aName + "#" + aTarget + " " + anIdent; }

    protected String key(String anIdent) { return key(name, target, anIdent); }

    /** A button of the mask, sending this command's key with the ident. */
    protected PACommand button(String anIdent, String aLabel) {
        return new PACommand(anIdent, aLabel, key(anIdent), !db.isRefused(name));
    }

    /** A mask listing the object's attributes (the editable ones as inputs) with OK and Cancel. */
    protected PAResult objectMask(VPM1Database.Obj anObject, String[] theEditable) {
        PAMask mask = new PAMask(name);
        addAttributes(mask, anObject, theEditable);
        mask.getHiddenAttributes().put("_commandKey", key("0"));
        mask.setCommands(new PACommands(new PACommandIF[] { button("1", "OK"), button("-1", "Cancel") }));
        return new PAResult(key("0"), mask, specObject(anObject));
    }

    /** The last step of the command, with its message. */
    protected PAResult done(VPM1Database.Obj anObject, String aMessage, boolean aRefreshTree) {
        PAMask mask = new PAMask(name);
        if (anObject != null) addAttributes(mask, anObject, null);
        mask.setCommands(closeCommand());
        return new PAResult(key("1"), mask, anObject == null ? null : specObject(anObject)).last("OK", aMessage, aRefreshTree);
    }

    protected PAResult error(String aShort, String aLong) {
        PAResult r = PAResult.error(key("0"), 1, aShort, aLong);
        ((PAMask) r.getMask()).setCommands(closeCommand());
        return r;
    }

    /** Adds the object's attributes to the mask, with their values, those named editable as inputs. */
    private void addAttributes(PAMask aMask, VPM1Database.Obj anObject, String[] theEditable) {
        VPM1Database.Type t = db.type(anObject.type);
        for (int i = 0; i < t.attributes.size(); i++) {
            String a = (String) t.attributes.elementAt(i);
            boolean editable = false;
            for (int j = 0; theEditable != null && j < theEditable.length; j++) editable |= theEditable[j].equals(a);
            aMask.addAttribute(new PAAttribute(t.fullName(i), (String) t.aliases.elementAt(i), anObject.get(a), editable));
        }
    }

    /** The Close button that ends a command. */
    private PACommands closeCommand() { return new PACommands(new PACommandIF[] { new PACommand("-9", "Close", key("-9"), true) }); }

    /** The values submitted for the object's attributes (by full name TABLE.ATTR or by name). */
    protected Hashtable submitted(VPM1Database.Obj anObject, Hashtable theParameters) {
        Hashtable values = new Hashtable();
        VPM1Database.Type t = db.type(anObject.type);
        for (int i = 0; i < t.attributes.size(); i++) {
            Object v = theParameters.get(t.fullName(i));
            if (v == null) v = theParameters.get(t.attributes.elementAt(i));
            if (v instanceof String) values.put(t.attributes.elementAt(i), v);
        }
        return values;
    }

    public CATSpecObject specObject(VPM1Database.Obj anObject) { return db.specObject(anObject, db.uuidOf(anObject, "")); }

    /** Moves the object's maturity by a number of steps along the data file's sequence. */
    protected PAResult moveMaturity(VPM1Database.Obj anObject, int aStep) {
        String current = anObject.get("MATURITY");
        int index = db.getMaturities().indexOf(current) + aStep;
        if (index < 0 || index >= db.getMaturities().size())
            return error("Maturity not changed", db.nameOf(anObject) + " is " + current + ": it cannot move " + (aStep > 0 ? "up" : "down"));
        anObject.values.put("MATURITY", db.getMaturities().elementAt(index));
        return done(anObject, db.nameOf(anObject) + " goes from " + current + " to " + anObject.get("MATURITY") + ".", true);
    }

    /** The next revision: the next letter, or the number plus one. */
    protected static String nextRevision(String aRevision) {
        if (aRevision == null || aRevision.length() == 0) return "A";
        try {
            return String.valueOf(Integer.parseInt(aRevision) + 1);
        } catch (NumberFormatException e) {
            char last = aRevision.charAt(aRevision.length() - 1);
            return last == 'Z' ? aRevision + "A" : aRevision.substring(0, aRevision.length() - 1) + (char) (last + 1);
        }
    }

    /** A revision comes after another: by number, else by length then letters. */
    private static boolean isLater(String aRevision, String anOther) {
        if (aRevision == null || anOther == null) return anOther == null && aRevision != null;
        try {
            return Integer.parseInt(aRevision) > Integer.parseInt(anOther);
        } catch (NumberFormatException e) {
            return aRevision.length() > anOther.length() || aRevision.length() == anOther.length() && aRevision.compareTo(anOther) > 0;
        }
    }

    /** The other objects of the part's type that have its name: its other versions. */
    protected Vector versionsOf(VPM1Database.Obj aPart) {
        Vector v = new Vector();
        Vector all = db.getObjects();
        for (int i = 0; i < all.size(); i++) {
            VPM1Database.Obj o = (VPM1Database.Obj) all.elementAt(i);
            if (o != aPart && o.type.equals(aPart.type) && db.nameOf(o).equals(db.nameOf(aPart))) v.addElement(o);
        }
        return v;
    }

    /** Creates the next revision of an object: a copy at the first maturity, with the revision after the latest
     *  one of its part number. */
    protected PAResult newRevision(VPM1Database.Obj anObject) {
        String latest = anObject.get("REVISION");
        Vector versions = versionsOf(anObject);
        for (int i = 0; i < versions.size(); i++) {
            String revision = ((VPM1Database.Obj) versions.elementAt(i)).get("REVISION");
            if (isLater(revision, latest)) latest = revision;
        }
        VPM1Database.Obj o = new VPM1Database.Obj();
        o.id = db.newId(anObject.type.substring(0, 1));
        o.type = anObject.type;
        o.env = anObject.env;
        o.values.putAll(anObject.values);
        o.values.remove("_LOCK");
        o.values.put("REVISION", nextRevision(latest));
        if (!db.getMaturities().isEmpty()) o.values.put("MATURITY", db.getMaturities().elementAt(0));
        db.addObject(o);
        return done(o, "Revision " + o.get("REVISION") + " of " + db.nameOf(o) + " is created (" + o.id + ").", true);
    }

    /** A result listing rows of label and value (an analysis or a report). */
    protected PAResult report(VPM1Database.Obj anObject, String aMessage, Vector theRows) {
        PAResult r = done(null, aMessage, false);
        for (int i = 0; i < theRows.size(); i++) {
            String[] row = (String[]) theRows.elementAt(i);
            ((PAMask) r.getMask()).addAttribute(new PAAttribute(row[0], row[0], row[1], false));
        }
        return r;
    }

    /** The strings of a list parameter (a PAList, a Vector or a single value). */
    protected static String[] list(Object aValue) {
        if (aValue instanceof com.lanvebex.catweb.accessmodel.data.PAList) return ((com.lanvebex.catweb.accessmodel.data.PAList) aValue).getValues();
        if (aValue instanceof Vector) {
            String[] a = new String[((Vector) aValue).size()];
            ((Vector) aValue).copyInto(a);
            return a;
        }
        return aValue == null ? new String[0] : new String[] { aValue.toString() };
    }
}
