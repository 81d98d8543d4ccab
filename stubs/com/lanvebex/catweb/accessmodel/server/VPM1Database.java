// Stand-in for the VPM1 server: an in-memory VPM1 database loaded from a plain text data file (see README).
package com.lanvebex.catweb.accessmodel.server;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class VPM1Database {

    public static final String DB_NAME = "VPMDB";

    /** A type: name, alias, table and its attributes (names without the table, and their aliases). */
    public static class Type {
        public String name, alias, table;
        public Vector attributes = new Vector();
        public Vector aliases = new Vector();
        public String fullName(int i) { return table + "." + attributes.elementAt(i); }
    }

    /** An object: id (coid), type, environment and attribute values (by name without the table). */
    public static class Obj {
        public String id, type, env;
        public Hashtable values = new Hashtable();
        public String get(String anAttr) { return (String) values.get(anAttr); }
    }

    /** A link of the product structure: father, child, instance id (clink) and position (12 numbers). */
    public static class Link {
        public String father, child, instance;
        public double[] position;
    }

    private static VPM1Database theDatabase = new VPM1Database();

    private String level = "01.06.01";
    private String user = "";
    private Vector envs = new Vector();
    private Vector loadedEnvs = new Vector();
    private Vector types = new Vector();
    private Hashtable objects = new Hashtable();
    private Vector objectOrder = new Vector();
    private Vector links = new Vector();
    private Vector documents = new Vector();
    private Vector maturities = new Vector();
    private Vector refused = new Vector();
    private Vector dependencies = new Vector();
    private Vector affected = new Vector();
    private Vector configHandlers = new Vector();
    private Vector reports = new Vector();
    private Hashtable graphs = new Hashtable();
    private Hashtable graphVolumes = new Hashtable();
    private int nextId = 1;

    public static VPM1Database get() { return theDatabase; }

    /** Replaces the database by the content of the data file. */
    public static VPM1Database load(String aFileName) throws IOException {
        VPM1Database db = new VPM1Database();
        BufferedReader in = new BufferedReader(new FileReader(aFileName));
        try {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                try {
                    db.read(line.split("\\|", -1));
                } catch (RuntimeException e) {
                    throw new IOException(aFileName + ":" + lineNumber + ": bad record: " + line);
                }
            }
        } finally {
            in.close();
        }
        theDatabase = db;
        return db;
    }

    private void read(String[] f) {
        String kind = f[0].trim();
        if (kind.equals("level")) level = f[1].trim();
        else if (kind.equals("user")) user = f[1].trim();
        else if (kind.equals("env")) {
            envs.addElement(f[1].trim());
            if (f.length > 2 && f[2].trim().equals("loaded")) loadedEnvs.addElement(f[1].trim());
        }
        else if (kind.equals("type")) {
            Type t = new Type();
            t.name = f[1].trim();
            t.alias = f[2].trim();
            t.table = f[3].trim();
            types.addElement(t);
        }
        else if (kind.equals("attr")) {
            Type t = type(f[1].trim());
            t.attributes.addElement(f[2].trim());
            t.aliases.addElement(f.length > 3 ? f[3].trim() : f[2].trim());
        }
        else if (kind.equals("object")) {
            Obj o = new Obj();
            o.id = f[1].trim();
            o.type = f[2].trim();
            o.env = f[3].trim();
            if (type(o.type) == null) throw new IllegalArgumentException(o.type);
            for (int i = 4; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                o.values.put(f[i].substring(0, eq).trim(), f[i].substring(eq + 1).trim());
            }
            addObject(o);
        }
        else if (kind.equals("link")) {
            Link l = new Link();
            l.father = f[1].trim().toUpperCase();
            l.child = f[2].trim().toUpperCase();
            l.instance = f[3].trim().toUpperCase();
            l.position = parsePosition(f.length > 4 ? f[4].trim() : "");
            links.addElement(l);
        }
        else if (kind.equals("doc")) documents.addElement(new String[] { f[1].trim().toUpperCase(), f[2].trim().toUpperCase() });
        else if (kind.equals("dependency")) dependencies.addElement(new String[] { f[1].trim().toUpperCase(), f[2].trim().toUpperCase() });
        else if (kind.equals("affected")) affected.addElement(new String[] { f[1].trim(), f[2].trim(), f[3].trim(), f.length > 4 ? f[4].trim() : "" });
        else if (kind.equals("maturity")) for (int i = 1; i < f.length; i++) maturities.addElement(f[i].trim());
        else if (kind.equals("refuse")) for (int i = 1; i < f.length; i++) refused.addElement(f[i].trim());
        else if (kind.equals("report")) reports.addElement(f[1].trim());
        else if (kind.equals("confighandler")) configHandlers.addElement(new String[] { f[1].trim().toUpperCase(), f[2].trim().toUpperCase(), f[3].trim() });
        else throw new IllegalArgumentException(kind);
    }

    /** "x,y,z" (a translation) or the 12 numbers of a rotation then a translation. */
    public static double[] parsePosition(String aText) {
        double[] m = { 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0 };
        if (aText.length() == 0) return m;
        String[] n = aText.split(",");
        int offset = (n.length == 3) ? 9 : 0;
        for (int i = 0; i < n.length; i++) m[offset + i] = Double.parseDouble(n[i].trim());
        return m;
    }

    /** The position of a link placed in its father's: rotations (by columns) then translations. */
    public static double[] compose(double[] aFather, double[] aLink) {
        double[] m = new double[12];
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 3; r++) {
                double v = c == 3 ? aFather[9 + r] : 0;
                for (int k = 0; k < 3; k++) v += aFather[k * 3 + r] * aLink[c * 3 + k];
                m[c * 3 + r] = v;
            }
        return m;
    }

    public String getLevel() { return level; }
    public String getUser() { return user; }
    public Vector getEnvs() { return envs; }
    public Vector getLoadedEnvs() { return loadedEnvs; }
    public Vector getTypes() { return types; }
    public Vector getMaturities() { return maturities; }
    public Vector getLinks() { return links; }
    public Vector getDocuments() { return documents; }
    public Vector getDependencies() { return dependencies; }
    public Vector getReports() { return reports; }
    /** An affected object of an action: id, name, id of the object it links to, URL of its document. */
    public String[] affectedObject(String anId) {
        for (int i = 0; i < affected.size(); i++) if (((String[]) affected.elementAt(i))[0].equalsIgnoreCase(anId)) return (String[]) affected.elementAt(i);
        return null;
    }

    public boolean isRefused(String aCommand) { return refused.contains(aCommand); }

    /** The configuration handlers of a product (root part): { product id, handler id, name } each. */
    public Vector configHandlersOf(String aPart) {
        Vector v = new Vector();
        for (int i = 0; i < configHandlers.size(); i++)
            if (((String[]) configHandlers.elementAt(i))[0].equalsIgnoreCase(aPart)) v.addElement(configHandlers.elementAt(i));
        return v;
    }

    /** The start-up name of a type (by name, table or alias): "VPM" + its alias + ".SU". */
    public String suName(String aType) {
        Type t = type(aType);
        return "VPM" + (t == null ? aType : t.alias) + ".SU";
    }

    /** The type of a start-up name, with or without ".SU" and the "VPM" prefix. */
    public Type typeOfSU(String aName) {
        String n = aName.endsWith(".SU") ? aName.substring(0, aName.length() - 3) : aName;
        Type t = type(n);
        return (t == null && n.startsWith("VPM")) ? type(n.substring(3)) : t;
    }

    public Type type(String aName) {
        for (int i = 0; i < types.size(); i++) {
            Type t = (Type) types.elementAt(i);
            if (t.name.equals(aName) || t.table.equals(aName) || t.alias.equals(aName)) return t;
        }
        return null;
    }

    public Obj object(String anId) { return anId == null ? null : (Obj) objects.get(anId.trim().toUpperCase()); }

    /** The object of a uuid (its coid, characters 34 to 50). */
    public Obj objectOfUuid(String anUuid) {
        return anUuid == null || anUuid.length() < 50 ? null : object(anUuid.substring(34, 50));
    }

    public void addObject(Obj anObj) {
        anObj.id = anObj.id.toUpperCase();
        if (!objects.containsKey(anObj.id)) objectOrder.addElement(anObj.id);
        objects.put(anObj.id, anObj);
    }

    public void removeObject(String anId) {
        objects.remove(anId.toUpperCase());
        objectOrder.removeElement(anId.toUpperCase());
    }

    public Vector getObjects() {
        Vector v = new Vector();
        for (int i = 0; i < objectOrder.size(); i++) v.addElement(objects.get(objectOrder.elementAt(i)));
        return v;
    }

    /** The display name of an object: the value of its type's first attribute. */
    public String nameOf(Obj anObj) {
        Type t = type(anObj.type);
        String name = t.attributes.size() > 0 ? anObj.get((String) t.attributes.elementAt(0)) : null;
        return name == null ? anObj.id : name;
    }

    public Obj findByName(String aType, String aName) {
        Vector all = getObjects();
        for (int i = 0; i < all.size(); i++) {
            Obj o = (Obj) all.elementAt(i);
            if ((aType == null || o.type.equals(aType)) && nameOf(o).equals(aName)) return o;
        }
        return null;
    }

    /** The links under a part, in the order of the data file. */
    public Vector childLinks(String aFather) {
        Vector v = new Vector();
        for (int i = 0; i < links.size(); i++) {
            Link l = (Link) links.elementAt(i);
            if (l.father.equalsIgnoreCase(aFather)) v.addElement(l);
        }
        return v;
    }

    public Link link(String anInstance) {
        for (int i = 0; i < links.size(); i++) {
            Link l = (Link) links.elementAt(i);
            if (l.instance.equalsIgnoreCase(anInstance == null ? "" : anInstance.trim())) return l;
        }
        return null;
    }

    /** The documents attached to a part. */
    public Vector documentsOf(String aPart) {
        Vector v = new Vector();
        for (int i = 0; i < documents.size(); i++) {
            String[] d = (String[]) documents.elementAt(i);
            if (d[0].equalsIgnoreCase(aPart) && object(d[1]) != null) v.addElement(object(d[1]));
        }
        return v;
    }

    /** The uuid of an object, as an instance (clink) or not (an empty clink). */
    public String uuidOf(Obj anObject, String aClink) {
        return new CDMAUuid(DB_NAME, anObject.env, type(anObject.type).table, anObject.id, anObject.id, aClink).toString();
    }

    /** The server object of a database object, as the client sees it under the uuid given. */
    public CATSpecObject specObject(Obj anObject, String anUuid) {
        Type t = type(anObject.type);
        CATSpecObject o = new CATSpecObject(anUuid);
        for (int i = 0; i < t.attributes.size(); i++) o.set(t.fullName(i), anObject.values.getOrDefault(t.attributes.elementAt(i), ""));
        return o;
    }

    public String newId(String aPrefix) {
        String id;
        do { id = aPrefix + (nextId++); } while (objects.containsKey(id) || link(id) != null);
        return id;
    }

    /** The instance paths (clinks joined by '/') from a part down to every instance of another, "" for itself, as
     *  the session graph sees them (the database when there is none). */
    public Vector pathsTo(String aGraphId, String aRoot, String aPart) {
        Vector paths = new Vector();
        if (aRoot.equalsIgnoreCase(aPart)) paths.addElement("");
        Vector under = childLinks(aGraphId, aRoot);
        for (int i = 0; i < under.size(); i++) {
            Link l = (Link) under.elementAt(i);
            Vector sub = pathsTo(aGraphId, l.child, aPart);
            for (int j = 0; j < sub.size(); j++) paths.addElement(l.instance + (((String) sub.elementAt(j)).length() == 0 ? "" : "/" + sub.elementAt(j)));
        }
        return paths;
    }

    /** The paths from a part down to every place of a document: its parts' paths (as the session graph sees them,
     *  the database when there is none), then the document's coid. */
    public Vector documentPathsFrom(String aGraphId, String aRoot, String aDocument) {
        Vector paths = new Vector();
        for (int i = 0; i < documents.size(); i++) {
            String[] d = (String[]) documents.elementAt(i);
            if (!d[1].equalsIgnoreCase(aDocument)) continue;
            Vector parts = pathsTo(aGraphId, aRoot, d[0]);
            for (int j = 0; j < parts.size(); j++)
                paths.addElement((((String) parts.elementAt(j)).length() == 0 ? "" : parts.elementAt(j) + "/") + d[1]);
        }
        return paths;
    }

    /** The parts that no link uses: the top products. */
    public Vector topParts() {
        Vector tops = new Vector();
        Vector all = getObjects();
        for (int i = 0; i < all.size(); i++) {
            Obj o = (Obj) all.elementAt(i);
            boolean used = false;
            for (int j = 0; !used && j < links.size(); j++) used = ((Link) links.elementAt(j)).child.equals(o.id);
            if (!used && type(o.type).table.equals("PART_LIST")) tops.addElement(o);
        }
        return tops;
    }

    /** Opens a session graph on a root part and answers its id. */
    public String openGraph(String aRoot) {
        String id = "GRAPH" + (graphs.size() + 1);
        graphs.put(id, aRoot);
        return id;
    }

    public String graphRoot(String aGraphId) { return aGraphId == null ? null : (String) graphs.get(aGraphId); }

    /** The mark of a link cut in a session graph. */
    public static final Link CUT = new Link();

    /** The changes of each session graph not committed yet: by graph id, the instance id of each link it changed
     *  to the link that replaces it, or CUT. */
    private Hashtable graphChanges = new Hashtable();

    /** The changes of the session graph (none without a graph: the database as it is). */
    public Hashtable changesOf(String aGraphId) {
        if (aGraphId == null) return new Hashtable();
        Hashtable changes = (Hashtable) graphChanges.get(aGraphId);
        if (changes == null) graphChanges.put(aGraphId, changes = new Hashtable());
        return changes;
    }

    /** The links under a part as a session graph sees them (without a graph, the database's): those of the database
     *  less the ones it cut, each one it replaced giving way to its replacement. */
    public Vector childLinks(String aGraphId, String aFather) {
        Hashtable changes = changesOf(aGraphId);
        Vector v = new Vector();
        Vector under = childLinks(aFather);
        for (int i = 0; i < under.size(); i++) {
            Link l = (Link) under.elementAt(i);
            while (changes.get(l.instance) instanceof Link && changes.get(l.instance) != CUT) l = (Link) changes.get(l.instance);
            if (changes.get(l.instance) == null) v.addElement(l);
        }
        return v;
    }

    /** The link of an instance under a part as a session graph sees it, or null. */
    public Link childLink(String aGraphId, String aFather, String anInstance) {
        Vector under = childLinks(aGraphId, aFather);
        for (int i = 0; i < under.size(); i++)
            if (((Link) under.elementAt(i)).instance.equalsIgnoreCase(anInstance.trim())) return (Link) under.elementAt(i);
        return null;
    }

    /** The link of an instance: the database's, else one that a session graph made (a replacement not committed
     *  yet). */
    public Link sessionLink(String anInstance) {
        if (link(anInstance) != null) return link(anInstance);
        for (java.util.Enumeration e = graphChanges.elements(); e.hasMoreElements();)
            for (java.util.Enumeration c = ((Hashtable) e.nextElement()).elements(); c.hasMoreElements();) {
                Link l = (Link) c.nextElement();
                if (l != CUT && l.instance.equalsIgnoreCase(anInstance == null ? "" : anInstance.trim())) return l;
            }
        return null;
    }

    /** A change of the link is committed: no session graph keeps its own change of it. */
    public void committed(String anInstance) {
        for (java.util.Enumeration e = graphChanges.elements(); e.hasMoreElements();) ((Hashtable) e.nextElement()).remove(anInstance);
    }

    /** The display filter volumes saved on the session graphs (a box each), by graph id. */
    public Hashtable getGraphVolumes() { return graphVolumes; }
}
