// Stand-in for the VPM1 server's DisplayFilter command: the display filter of a session graph (_graphId), a box
// (volume) over the absolute positions of the graph's instances (their links' positions composed down from the
// graph's root). The first step shows the box: around the nodes sent (_NodeList, clink arrays) and all under them
// for _Algorithm=Volume, around the nodes sent enlarged by SPACE_MAP_DISTANCE for Spacemap, otherwise the graph's
// saved volume or the box of the whole product. The next steps (the page's idents) work on the box submitted:
// -21 loads _VolumeStream (base64 of a .vlm text: "box|xmin,ymin,zmin|xmax,ymax,zmax"), -22 gives it to save in
// _VolumeStreamToSave, -23 resets the graph's volume, -24 selects the instances inside the box under the nodes sent,
// -25 cancels, -26 saves the box as the graph's volume. The answer's object tells the tree what to do: Refresh
// (1 refresh, 2 upgrade, 3 remove expansion, 4 select, 5 collapse), _Depth and _NodeList.
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommands;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.cdmaBOM.utils.CATBase64Utils;

import java.util.Hashtable;
import java.util.Vector;

public class DisplayFilter extends ServerCommand {
    static final double SPACE_MAP_DISTANCE = 100;
    static final String[] FIELDS = { "XMIN", "YMIN", "ZMIN", "XMAX", "YMAX", "ZMAX" };
    static final String[] LABELS = { "X min", "Y min", "Z min", "X max", "Y max", "Z max" };

    /** An instance of the graph: its clink array, absolute position and the instance above it. */
    static class Inst {
        String array;
        double[] position;
        Inst father;

        boolean isUnder(Vector theArrays) {
            for (Inst i = this; i != null; i = i.father) if (theArrays.contains(i.array)) return true;
            return false;
        }
    }

    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String graph = (String) theParameters.get("_graphId");
        String root = db.graphRoot(graph);
        if (root == null) return error("No graph", "The session graph " + graph + " is not open on the server");
        Vector all = new Vector();
        Inst top = new Inst();
        top.array = "";
        top.position = VPM1Database.parsePosition("");
        instances(graph, root, top, all);
        Vector sent = new Vector();
        String[] nodes = list(theParameters.get("_NodeList"));
        for (int i = 0; i < nodes.length; i++) sent.addElement(nodes[i]);
        double[] saved = (double[]) db.getGraphVolumes().get(graph);
        double[] box = submittedBox(theParameters);
        if (box == null) box = saved != null ? saved : box(all, 0);

        if (anIdent.equals("-21")) {
            String stream = (String) theParameters.get("_VolumeStream");
            if (stream == null) return answer(anObject, box, null, 0, null);
            box = readVolume(new String(CATBase64Utils.decode(stream)));
            if (box == null) return error("Bad volume", "The volume file is not a box of the VPM1 server");
            return answer(anObject, box, "Volume loaded.", 0, null);
        }
        if (anIdent.equals("-22")) {
            PAResult r = answer(anObject, box, "Volume ready to save.", 0, null);
            r.getMask().getHiddenAttributes().put("_VolumeStreamToSave", CATBase64Utils.encode(writeVolume(box).getBytes()));
            return r;
        }
        if (anIdent.equals("-23")) {
            db.getGraphVolumes().remove(graph);
            Vector product = new Vector();
            product.addElement("");
            return answer(anObject, box(all, 0), "The filter of " + graph + " is reset.", 1, product);
        }
        if (anIdent.equals("-24")) {
            if (sent.isEmpty()) sent.addElement("");
            Vector inside = inside(under(all, sent), box);
            return answer(anObject, box, inside.size() + " node(s) inside the volume.", 4, inside);
        }
        if (anIdent.equals("-25")) return answer(anObject, box, "The filter is cancelled.", 0, null);
        if (anIdent.equals("-26")) {
            db.getGraphVolumes().put(graph, box);
            Vector inside = inside(all, box);
            return answer(anObject, box, "The zone is saved as the volume of " + graph + ".", 2, inside);
        }
        String algorithm = (String) theParameters.get("_Algorithm");
        if ("Volume".equals(algorithm)) box = box(under(all, sent), 0);
        else if ("Spacemap".equals(algorithm)) {
            Vector near = new Vector();
            for (int i = 0; i < all.size(); i++) if (sent.contains(((Inst) all.elementAt(i)).array)) near.addElement(all.elementAt(i));
            box = box(near, SPACE_MAP_DISTANCE);
        }
        return answer(anObject, box, null, 0, null);
    }

    /** Adds the instances under a part in the session graph, the one given holding the clink array and position
     *  down to it. */
    private void instances(String aGraphId, String aPart, Inst anInst, Vector theAll) {
        theAll.addElement(anInst);
        Vector links = db.childLinks(aGraphId, aPart);
        for (int i = 0; i < links.size(); i++) {
            VPM1Database.Link l = (VPM1Database.Link) links.elementAt(i);
            if (db.object(l.child) == null) continue;
            Inst next = new Inst();
            next.array = anInst.array + l.instance;
            next.position = VPM1Database.compose(anInst.position, l.position);
            next.father = anInst;
            instances(aGraphId, l.child, next, theAll);
        }
    }

    /** The instances that are, or stand under, the nodes of the clink arrays. */
    private static Vector under(Vector theAll, Vector theArrays) {
        Vector v = new Vector();
        for (int i = 0; i < theAll.size(); i++) if (((Inst) theAll.elementAt(i)).isUnder(theArrays)) v.addElement(theAll.elementAt(i));
        return v;
    }

    /** The clink arrays of the instances (the root's aside) whose origin is inside the box. */
    private static Vector inside(Vector theInsts, double[] aBox) {
        Vector v = new Vector();
        for (int i = 0; i < theInsts.size(); i++) {
            Inst inst = (Inst) theInsts.elementAt(i);
            boolean in = inst.father != null;
            for (int k = 0; k < 3; k++) in &= inst.position[9 + k] >= aBox[k] && inst.position[9 + k] <= aBox[3 + k];
            if (in) v.addElement(inst.array);
        }
        return v;
    }

    /** The box of the origins of the instances, enlarged by a distance. */
    private static double[] box(Vector theInsts, double aDistance) {
        double[] b = null;
        for (int i = 0; i < theInsts.size(); i++) {
            Inst inst = (Inst) theInsts.elementAt(i);
            if (b == null) b = new double[] { inst.position[9], inst.position[10], inst.position[11], inst.position[9], inst.position[10], inst.position[11] };
            for (int k = 0; k < 3; k++) {
                b[k] = Math.min(b[k], inst.position[9 + k]);
                b[3 + k] = Math.max(b[3 + k], inst.position[9 + k]);
            }
        }
        if (b == null) b = new double[6];
        for (int k = 0; k < 3; k++) {
            b[k] -= aDistance;
            b[3 + k] += aDistance;
        }
        return b;
    }

    /** The box of the page's fields, or null when one is missing or not a number. */
    private static double[] submittedBox(Hashtable theParameters) {
        double[] b = new double[6];
        try {
            for (int i = 0; i < 6; i++) b[i] = Double.parseDouble(((String) theParameters.get(FIELDS[i])).trim());
        } catch (RuntimeException e) {
            return null;
        }
        return b;
    }

    static String writeVolume(double[] aBox) {
        return "box|" + number(aBox[0]) + "," + number(aBox[1]) + "," + number(aBox[2]) + "|"
               + number(aBox[3]) + "," + number(aBox[4]) + "," + number(aBox[5]) + "\n";
    }

    /** The box of a .vlm text (its first "box" line), or null. */
    static double[] readVolume(String aText) {
        String[] lines = aText.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].trim().split("\\|");
            if (f.length != 3 || !f[0].trim().equals("box")) continue;
            try {
                String[] min = f[1].split(","), max = f[2].split(",");
                double[] b = new double[6];
                for (int k = 0; k < 3; k++) {
                    b[k] = Double.parseDouble(min[k].trim());
                    b[3 + k] = Double.parseDouble(max[k].trim());
                }
                return b;
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    private static String number(double aValue) {
        return aValue == Math.rint(aValue) ? String.valueOf((long) aValue) : String.valueOf(aValue);
    }

    /** The filter's mask (the box, editable) and commands; a message makes it the step's last answer, and the
     *  object then tells the tree what to refresh (to depth 1). */
    private PAResult answer(VPM1Database.Obj anObject, double[] aBox, String aMessage, int aRefresh, Vector theNodes) {
        PAMask mask = new PAMask(name);
        for (int i = 0; i < 6; i++) mask.addAttribute(new PAAttribute(FIELDS[i], LABELS[i], number(aBox[i]), true));
        mask.getHiddenAttributes().put("_commandKey", key("0"));
        mask.setCommands(new PACommands(new PACommandIF[] { button("-21", "Load filter"), button("-22", "Save"),
            button("-23", "Reset"), button("-26", "Save zone"), button("-24", "Apply"), button("-25", "Cancel") }));
        CATSpecObject o = specObject(anObject);
        if (aRefresh > 0) {
            o.set("Refresh", String.valueOf(aRefresh));
            o.set("_Depth", "1");
            o.set("_NodeList", theNodes);
        }
        PAResult r = new PAResult(key("0"), mask, o);
        return aMessage == null ? r : r.last("OK", aMessage, aRefresh > 0);
    }
}
