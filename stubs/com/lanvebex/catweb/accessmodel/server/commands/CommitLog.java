// Stand-in for the VPM1 server's CommitLog command (on a type): its mask offers Commit; Commit applies the log given
// (_VpmLog) to the database, each link change in order: a cut removes the link, a replacement puts a link to the new
// part (with the clink and position given) in the place of the old one, a new link is added. A change whose link is
// not in the database as the log says is refused; when some are refused and others not, the server first asks in
// another step (2) whether to commit the others. Each change is marked done or refused in the log, with its reason;
// a session graph forgets a change done, and a cut refused (the page puts the link back).
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.vpm.infra.CATResult;
import com.lanvebex.vpm.infra.VPMLink;
import com.lanvebex.vpm.log.VpmLog;

import java.util.Hashtable;
import java.util.Vector;

public class CommitLog extends ServerCommand {
    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        if (anIdent.equals("0")) {
            PAMask mask = new PAMask(name);
            mask.getHiddenAttributes().put("_commandKey", key("0"));
            mask.setCommands(new PACommands(new PACommandIF[] { button("1", "Commit") }));
            return new PAResult(key("0"), mask, null);
        }
        if (anIdent.equals("-1")) return done(null, "Nothing is committed.", false);
        if (!(theParameters.get("_VpmLog") instanceof VpmLog)) return error("No log", "CommitLog needs the log of the modifications");
        Vector links = ((VpmLog) theParameters.get("_VpmLog")).getLinks();
        Vector before = (Vector) db.getLinks().clone();
        String[] reasons = new String[links.size()], children = new String[links.size()], instances = new String[links.size()];
        int refused = 0;
        for (int i = 0; i < links.size(); i++) {
            VPMLink l = (VPMLink) links.elementAt(i);
            children[i] = l.getChild();
            instances[i] = clink(l.getOldChild());
            reasons[i] = apply(l, children, i);
            if (reasons[i] != null) refused++;
        }
        if (anIdent.equals("1") && refused > 0 && refused < links.size()) {
            db.getLinks().clear();
            db.getLinks().addAll(before);
            PAMask mask = new PAMask(name);
            for (int i = 0; i < links.size(); i++)
                if (reasons[i] != null) mask.addAttribute(new PAAttribute(((VPMLink) links.elementAt(i)).getUUID(), describe((VPMLink) links.elementAt(i)), reasons[i], false));
            mask.getHiddenAttributes().put("_commandKey", key("1"));
            mask.setCommands(new PACommands(new PACommandIF[] { button("2", "Commit the others"), button("-1", "Cancel") }));
            return new PAResult(key("1"), mask, null);
        }
        for (int i = 0; i < links.size(); i++) {
            VPMLink l = (VPMLink) links.elementAt(i);
            l.setResult(reasons[i] == null, children[i], reasons[i] == null ? new CATResult("Done", describe(l)) : new CATResult("Refused", reasons[i]));
            if (reasons[i] == null && instances[i] != null) db.committed(instances[i]);
            else if (reasons[i] != null && l.getAction().equals("Cut")) db.committed(clink(l.getChild()));
        }
        return done(null, (links.size() - refused) + " link changes done, " + refused + " refused.", true);
    }

    /** Applies a change of the log to the database, its child given the clink of its link; answers why not, or null. */
    private String apply(VPMLink aLink, String[] theChildren, int anIndex) {
        VPM1Database.Obj father = db.object(coid(aLink.getFather()));
        VPM1Database.Obj child = db.object(coid(aLink.getChild()));
        if (father == null || child == null) return "The father or the child of the link is not in the database";
        VPM1Database.Link old = aLink.getOldChild() == null ? null : db.link(clink(aLink.getOldChild()));
        if (aLink.getOldChild() != null && (old == null || !old.father.equals(father.id) || !old.child.equals(coid(aLink.getOldChild()))))
            return "The link " + clink(aLink.getOldChild()) + " of " + name(aLink.getOldChild()) + " under " + name(aLink.getFather()) + " is not in the database any more";
        String instance = clink(aLink.getChild());
        if (!aLink.getAction().equals("Cut") && instance.length() > 0 && db.link(instance) != null)
            return "The link " + instance + " is already in the database";
        if (old != null) db.getLinks().removeElement(old);
        if (aLink.getAction().equals("Cut")) return null;
        VPM1Database.Link l = new VPM1Database.Link();
        l.father = father.id;
        l.child = child.id;
        l.instance = instance.length() > 0 ? instance : db.newId("I");
        l.position = aLink.getMatrix() != null ? VPM1Database.parsePosition(String.join(",", aLink.getMatrix()))
                     : old != null ? old.position : VPM1Database.parsePosition("");
        db.getLinks().addElement(l);
        theChildren[anIndex] = aLink.getChild().substring(0, 66) + CDMAUuid.pad(l.instance, 16);
        return null;
    }

    private String describe(VPMLink aLink) {
        String under = " under " + name(aLink.getFather());
        if (aLink.getAction().equals("Cut")) return "Cut " + name(aLink.getChild()) + " (" + clink(aLink.getChild()) + ")" + under;
        if (aLink.getAction().equals("Replace"))
            return "Replace " + name(aLink.getOldChild()) + " (" + clink(aLink.getOldChild()) + ") by " + name(aLink.getChild()) + under;
        return "Link " + name(aLink.getChild()) + under;
    }

    private static String coid(String anUuid) { return anUuid == null || anUuid.length() < 50 ? "" : anUuid.substring(34, 50).trim(); }
    private static String clink(String anUuid) { return anUuid == null ? null : anUuid.length() <= 66 ? "" : anUuid.substring(66).trim(); }

    private String name(String anUuid) {
        VPM1Database.Obj o = db.object(coid(anUuid));
        return o == null ? coid(anUuid) : db.nameOf(o) + (o.get("REVISION") == null ? "" : " " + o.get("REVISION"));
    }
}
