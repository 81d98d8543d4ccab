// Stand-in for the CATweb portal's data driver manager, here serving the "Classic VPM1" driver:
// its types and the navigation of a product structure, read from the VPM1 server stand-in.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.accessmodel.server.VPM1Database;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.dataType.returnValue;

import java.util.Hashtable;
import java.util.Vector;

public class DataDriverManager {
    public static final String VPM1_DRIVER = "Classic VPM1";

    private Hashtable types = new Hashtable();
    private VPM1Database typesOf;

    private VPM1Database db() { return VPM1Database.get(); }

    /** The portal type of a VPM1 type (or of the configuration handler types of the driver). */
    public synchronized PEType getPEType(String aName) {
        if (typesOf != db()) {
            types.clear();
            typesOf = db();
        }
        PEType t = (PEType) types.get(aName);
        if (t == null) {
            VPM1Database.Type vt = db().type(aName);
            if (vt != null) t = new PEType(vt.name, vt.alias, vt.table, VPM1_DRIVER);
            else if (aName.endsWith("CONFIG_HANDLER")) t = new PEType(aName, aName, aName, VPM1_DRIVER);
            else return null;
            types.put(aName, t);
        }
        return t;
    }

    /** The tree node of a VPM1 object (a document has no children); an instance under a part has the link's
     *  clink and position. */
    public PELeaf newLeaf(VPM1Database.Obj anObj, VPM1Database.Link aLink) {
        PEType type = getPEType(anObj.type);
        CDMAUuid uuid = new CDMAUuid(VPM1Database.DB_NAME, anObj.env, type.getTable(), anObj.id, anObj.id,
                                     aLink == null ? "" : aLink.instance);
        PENode leaf = new PENode(null, type, uuid);
        if (!type.getTable().equals("PART_LIST")) leaf.setChildren(new PELeaf[0]);
        setValues(leaf, anObj);
        if (aLink != null) leaf.setRelativeTransformation(aLink.position);
        return leaf;
    }

    public returnValue getTypeByUuid(String aDriver, defaultUuidImpl anUuid, Object aFilter) {
        PEType t = getPEType(anUuid.getIdent());
        return t == null ? null : new returnValue(new PELeaf[] { t }, 0, "OK");
    }

    /** The leaf of the object of the uuid (none when it is not on the server). */
    public ResultObject queryObjectbyUuid(defaultUuidImpl anUuid, String aType, String aDriver, Object aFilter) {
        VPM1Database.Obj o = db().objectOfUuid(anUuid.getIdent());
        return new ResultObject(o == null ? new PELeaf[0] : new PELeaf[] { newLeaf(o, null) });
    }

    public returnValue getAllTypeFor(String aDriver, Object aFilter) {
        Vector v = new Vector();
        for (int i = 0; i < db().getTypes().size(); i++) v.addElement(getPEType(((VPM1Database.Type) db().getTypes().elementAt(i)).name));
        v.addElement(getPEType("CONFIG_HANDLER"));
        v.addElement(getPEType("TEMP_CONFIG_HANDLER"));
        PEType[] all = new PEType[v.size()];
        v.copyInto(all);
        return new returnValue(all, 0, "OK");
    }

    /** Loads the children of a part from the server, as the session graph of its root sees them, down to the depth
     *  given; a root opens its session graph. */
    public void navigateObject2(PENode aNode, Object aFilter, int aDepth, boolean aRefresh) {
        if (aNode.getUuid() instanceof UriUuid) {
            // a configuration handler node ("handler%db%env%catab%coid%compid") holds the root product
            String[] fields = aNode.getUuid().getIdent().split("%");
            VPM1Database.Obj product = fields.length > 4 ? db().object(fields[4]) : null;
            if (product != null && (aNode.getChildren() == null || aRefresh)) aNode.setChildren(new PELeaf[] { newLeaf(product, null) });
            return;
        }
        if (!(aNode.getUuid() instanceof CDMAUuid)) return;
        CDMAUuid uuid = (CDMAUuid) aNode.getUuid();
        String coid = new String(uuid.getCoid()).trim();
        if (db().object(coid) == null) return;
        if (aNode.getSystemProperty("_graphId") == null && uuid.getCLink()[0] == ' ')
            aNode.putSystemProperty("_graphId", db().openGraph(coid));
        if (aNode.getChildren() == null || aRefresh) {
            Vector children = new Vector();
            String graph = (String) vpmTreeServices.getRootNode(aNode).getSystemProperty("_graphId");
            Vector links = db().childLinks(graph, coid);
            for (int i = 0; i < links.size(); i++) {
                VPM1Database.Link l = (VPM1Database.Link) links.elementAt(i);
                if (db().object(l.child) != null) children.addElement(newLeaf(db().object(l.child), l));
            }
            Vector docs = db().documentsOf(coid);
            for (int i = 0; i < docs.size(); i++) children.addElement(newLeaf((VPM1Database.Obj) docs.elementAt(i), null));
            PELeaf[] array = new PELeaf[children.size()];
            children.copyInto(array);
            aNode.setChildren(array);
        }
        for (int i = 0; aDepth > 1 && i < aNode.getChildren().length; i++)
            if (aNode.getChildren()[i] instanceof PENode) navigateObject2((PENode) aNode.getChildren()[i], aFilter, aDepth - 1, aRefresh);
    }

    /** Gives the leaf its object's current name and values; false when the object is no longer on the server. */
    public boolean refresh(PELeaf aLeaf) {
        if (!(aLeaf.getUuid() instanceof CDMAUuid)) return true;
        VPM1Database.Obj o = db().objectOfUuid(aLeaf.getUuid().getIdent());
        if (o == null) return false;
        setValues(aLeaf, o);
        return true;
    }

    /** The leaf takes the object's name and attribute values. */
    private void setValues(PELeaf aLeaf, VPM1Database.Obj anObj) {
        aLeaf.setName(db().nameOf(anObj));
        VPM1Database.Type vt = db().type(anObj.type);
        for (int i = 0; i < vt.attributes.size(); i++) aLeaf.setAttribute(vt.fullName(i), anObj.get((String) vt.attributes.elementAt(i)));
    }

    public String[] getIconLoc(PELeaf aLeaf) {
        return new String[] { "icons/" + (aLeaf.getType() == null ? "leaf" : aLeaf.getType().getName()) + ".gif" };
    }
}
