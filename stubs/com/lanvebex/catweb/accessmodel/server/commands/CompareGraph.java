// Stand-in for the VPM1 server's static CompareGraph command: compares the leaf parts (parts without children)
// of two session graphs, or of a graph and its root product in the database (_GraphId2=BASE), by part and, for
// _CompareType=LeavesPos, by absolute position too. _Result: the field, line and block separators, then three
// blocks: the common parts (name, status 1-7, clink arrays in both graphs), the parts of graph 1 alone
// (name, clink array), those of graph 2 alone; with _ReportFormat (html, txt, csv) it is the report itself.
// Another part at the database instance that the session replaced is Replaced (5), the same part number and
// revision with other attribute values Attribute modified (7).
package com.lanvebex.catweb.accessmodel.server.commands;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.server.ServerCommand;
import com.lanvebex.catweb.accessmodel.server.VPM1Database;

import java.util.Hashtable;
import java.util.Vector;

public class CompareGraph extends ServerCommand {
    static final String F = "\u001f", L = "\u001e", B = "\u001d";
    static final String[] STATUS = { "", "Added", "Deleted", "Same", "Moved", "Replaced", "New version", "Attribute modified" };

    /** A leaf part of a graph: its part, the clinks from the root, the database instances they replace and its
     *  absolute position. */
    static class Leaf {
        VPM1Database.Obj part;
        Vector clinks = new Vector();
        String replaced = "";
        double[] position;
        Leaf match;
        int status;

        String clinkArray() { return join(""); }

        String join(String aSeparator) {
            StringBuffer b = new StringBuffer();
            for (int i = 0; i < clinks.size(); i++) b.append(i == 0 ? "" : aSeparator).append(clinks.elementAt(i));
            return b.toString();
        }
    }

    public PAResult execute(String anIdent, VPM1Database.Obj anObject, Hashtable theParameters, Hashtable theOutput) {
        String root1 = db.graphRoot((String) theParameters.get("_GraphId1"));
        String graph2 = (String) theParameters.get("_GraphId2");
        String root2 = "BASE".equals(graph2) ? root1 : db.graphRoot(graph2);
        boolean byPosition = "LeavesPos".equals(theParameters.get("_CompareType"));
        Vector leaves1 = new Vector(), leaves2 = new Vector();
        leaves((String) theParameters.get("_GraphId1"), db.object(root1), new Leaf(), leaves1);
        leaves("BASE".equals(graph2) ? null : graph2, db.object(root2), new Leaf(), leaves2);
        // another part in place of a replaced instance, the same part (at the same position first), then another
        // revision of the part number
        pair(leaves1, leaves2, false, false, 5);
        pair(leaves1, leaves2, byPosition, true, 3);
        pair(leaves1, leaves2, false, true, byPosition ? 4 : 3);
        pair(leaves1, leaves2, byPosition, false, 6);
        pair(leaves1, leaves2, false, false, 6);
        String format = (String) theParameters.get("_ReportFormat");
        theOutput.put("_Result", format == null ? result(leaves1, leaves2)
                                                : report(format, root1, root2, "BASE".equals(graph2), byPosition, leaves1, leaves2));
        return null;
    }

    /** Adds the leaf parts under a part as the session graph sees it (the database when no graph is given), the
     *  leaf given holding the clinks and position down to it. */
    private void leaves(String aGraphId, VPM1Database.Obj aPart, Leaf aPath, Vector theLeaves) {
        if (aPart == null) return;
        if (aPath.position == null) aPath.position = VPM1Database.parsePosition("");
        aPath.part = aPart;
        Vector links = db.childLinks(aGraphId, aPart.id);
        boolean leaf = true;
        for (int i = 0; i < links.size(); i++) {
            VPM1Database.Link l = (VPM1Database.Link) links.elementAt(i);
            VPM1Database.Obj child = db.object(l.child);
            if (child == null || !db.type(child.type).table.equals("PART_LIST")) continue;
            leaf = false;
            Leaf next = new Leaf();
            next.clinks.addAll(aPath.clinks);
            next.clinks.addElement(l.instance);
            next.replaced = aPath.replaced + "/" + replaced(aGraphId, l.instance);
            next.position = VPM1Database.compose(aPath.position, l.position);
            leaves(aGraphId, child, next, theLeaves);
        }
        if (leaf) theLeaves.addElement(aPath);
    }

    /** The database instance that an instance of a session graph replaces, or the instance itself. */
    private String replaced(String aGraphId, String anInstance) {
        Hashtable changes = db.changesOf(aGraphId);
        for (java.util.Enumeration e = changes.keys(); e.hasMoreElements();) {
            Object replaced = e.nextElement();
            if (anInstance.equals(((VPM1Database.Link) changes.get(replaced)).instance)) return replaced(aGraphId, (String) replaced);
        }
        return anInstance;
    }

    private static boolean samePosition(Leaf a, Leaf b) {
        for (int i = 0; i < 12; i++) if (Math.abs(a.position[i] - b.position[i]) > 1e-6) return false;
        return true;
    }

    /** Pairs the leaves left of the same part (the same attribute values) or only of the same part number, at the
     *  same position if asked; for status 5, those of another part number at the same database instances. */
    private void pair(Vector theLeaves1, Vector theLeaves2, boolean atPosition, boolean samePart, int aStatus) {
        for (int i = 0; i < theLeaves1.size(); i++) {
            Leaf a = (Leaf) theLeaves1.elementAt(i);
            for (int j = 0; a.match == null && j < theLeaves2.size(); j++) {
                Leaf b = (Leaf) theLeaves2.elementAt(j);
                if (b.match != null || (atPosition && !samePosition(a, b))) continue;
                boolean sameNumber = db.nameOf(a.part).equals(db.nameOf(b.part));
                if (aStatus == 5 ? !sameNumber && a.replaced.equals(b.replaced) : samePart ? a.part.values.equals(b.part.values) : sameNumber) {
                    a.match = b;
                    b.match = a;
                    a.status = aStatus == 6 && label(a.part).equals(label(b.part)) ? 7 : aStatus;
                }
            }
        }
    }

    private String label(VPM1Database.Obj aPart) {
        return db.nameOf(aPart) + (aPart.get("REVISION") == null ? "" : " " + aPart.get("REVISION"));
    }

    private String name(Leaf a) { return label(a.match.part).equals(label(a.part)) ? label(a.part) : label(a.part) + " -> " + label(a.match.part); }

    private String result(Vector theLeaves1, Vector theLeaves2) {
        StringBuffer b = new StringBuffer(F + L + B);
        for (int i = 0; i < theLeaves1.size(); i++) {
            Leaf a = (Leaf) theLeaves1.elementAt(i);
            if (a.match != null) b.append(name(a) + F + a.status + F + a.clinkArray() + F + a.match.clinkArray() + F + L);
        }
        b.append(B);
        for (int i = 0; i < theLeaves1.size(); i++) {
            Leaf a = (Leaf) theLeaves1.elementAt(i);
            if (a.match == null) b.append(label(a.part) + F + a.clinkArray() + F + L);
        }
        b.append(B);
        for (int i = 0; i < theLeaves2.size(); i++) {
            Leaf a = (Leaf) theLeaves2.elementAt(i);
            if (a.match == null) b.append(label(a.part) + F + a.clinkArray() + F + L);
        }
        return b.append(B).toString();
    }

    /** The report: a title, the graphs compared and a table of the leaves, in html, txt or csv. */
    private String report(String aFormat, String aRoot1, String aRoot2, boolean aBase, boolean byPosition, Vector theLeaves1, Vector theLeaves2) {
        Vector rows = new Vector();
        rows.addElement(new String[] { "Status", "Part in graph 1", "Part in graph 2", "Instance in graph 1", "Instance in graph 2" });
        for (int i = 0; i < theLeaves1.size(); i++) {
            Leaf a = (Leaf) theLeaves1.elementAt(i);
            rows.addElement(a.match == null ? new String[] { STATUS[2], label(a.part), "", a.join("/"), "" }
                            : new String[] { STATUS[a.status], label(a.part), label(a.match.part), a.join("/"), a.match.join("/") });
        }
        for (int i = 0; i < theLeaves2.size(); i++) {
            Leaf a = (Leaf) theLeaves2.elementAt(i);
            if (a.match == null) rows.addElement(new String[] { STATUS[1], "", label(a.part), "", a.join("/") });
        }
        String title = "Graph comparison report";
        String[] lines = { "Graph 1: " + label(db.object(aRoot1)),
                           (aBase ? "Graph 2: the database, " : "Graph 2: ") + label(db.object(aRoot2)),
                           "Compared: " + (byPosition ? "leaves and their positions" : "leaves") };
        StringBuffer b = new StringBuffer();
        if (aFormat.equals("html")) {
            b.append("<html><head><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n");
            for (int i = 0; i < lines.length; i++) b.append("<p>" + html(lines[i]) + "</p>\n");
            b.append("<table border=\"1\">\n");
            for (int r = 0; r < rows.size(); r++) {
                String[] row = (String[]) rows.elementAt(r);
                b.append("<tr>");
                for (int c = 0; c < row.length; c++) b.append(r == 0 ? "<th>" : "<td>").append(html(row[c])).append(r == 0 ? "</th>" : "</td>");
                b.append("</tr>\n");
            }
            return b.append("</table>\n</body></html>\n").toString();
        }
        if (aFormat.equals("csv")) {
            for (int r = 0; r < rows.size(); r++) {
                String[] row = (String[]) rows.elementAt(r);
                for (int c = 0; c < row.length; c++) b.append(c == 0 ? "" : ",").append(csv(row[c]));
                b.append("\n");
            }
            return b.toString();
        }
        b.append(title + "\n");
        for (int i = 0; i < lines.length; i++) b.append(lines[i] + "\n");
        int[] widths = new int[5];
        for (int r = 0; r < rows.size(); r++)
            for (int c = 0; c < 5; c++) widths[c] = Math.max(widths[c], ((String[]) rows.elementAt(r))[c].length());
        for (int r = 0; r < rows.size(); r++) {
            String line = "";
            for (int c = 0; c < 5; c++) line += String.format("%-" + (widths[c] + 2) + "s", ((String[]) rows.elementAt(r))[c]);
            b.append("\n" + line.trim());
        }
        return b.append("\n").toString();
    }

    private static String html(String aText) { return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String csv(String aText) {
        return aText.indexOf(',') < 0 && aText.indexOf('"') < 0 ? aText : "\"" + aText.replace("\"", "\"\"") + "\"";
    }
}
