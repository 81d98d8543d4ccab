// Stand-in for the CATweb portal's tree leaf (an object of a data driver shown in the bookmark tree).
package com.lanvebex.catweb.databackend.dataType;

import com.lanvebex.catweb.databackend.resourcemanager.CDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverDirectory;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import java.util.Hashtable;
import java.util.Vector;

public class PELeaf {
    private String name;
    private PEType type;
    private Uuid uuid;
    private PELeaf father;
    private CDriver from;
    private Vector attributeNames = new Vector();
    private Hashtable attributes = new Hashtable();
    private Hashtable systemProperties = new Hashtable();
    private OLeaf siblingTreeLeaf;
    private double[] relativeTransformation;
    private double[] transformation;

    public PELeaf(String aName, PEType aType, Uuid anUuid) {
        name = aName;
        type = aType;
        uuid = anUuid;
    }

    public PEType getType() { return type; }
    /** The driver the leaf comes from: the one given, or its type's. */
    public CDriver getFrom() {
        if (from == null && type != null && type.getDriverTypeUuid() != null)
            from = ((DataDriverDirectory) DataGlobalDirectoryServer.get("DataDriverDirectory")).getCDriver(type.getDriverTypeUuid());
        return from;
    }
    public void setFrom(CDriver aFrom) { from = aFrom; }
    public Uuid getUuid() { return uuid; }
    public void setUuid(Uuid anUuid) { uuid = anUuid; }
    public PELeaf getFather() { return father; }
    public void setFather(PELeaf aFather) { father = aFather; }
    public String getName() { return name; }
    public void setName(String aName) { name = aName; }

    /** Sets an attribute value (full name TABLE.ATTR); the order of first setting is kept. */
    public void setAttribute(String anAttr, String aValue) {
        if (!attributes.containsKey(anAttr)) attributeNames.addElement(anAttr);
        attributes.put(anAttr, aValue == null ? "" : aValue);
    }

    public String[] getAttributeNames() {
        String[] names = new String[attributeNames.size()];
        attributeNames.copyInto(names);
        return names;
    }

    public String[] getAttributeValues() {
        String[] values = new String[attributeNames.size()];
        for (int i = 0; i < values.length; i++) values[i] = (String) attributes.get(attributeNames.elementAt(i));
        return values;
    }

    /** The value of an attribute, by its full name or by its name without the table. */
    public String getValueForAttribute(String anAttr) {
        String value = (String) attributes.get(anAttr);
        for (int i = 0; value == null && i < attributeNames.size(); i++) {
            String full = (String) attributeNames.elementAt(i);
            if (full.substring(full.indexOf('.') + 1).equalsIgnoreCase(anAttr)) value = (String) attributes.get(full);
        }
        return value;
    }

    public String getValueForAttributeAsId(String anAttr) {
        String value = getValueForAttribute(anAttr);
        return value == null ? null : value.trim();
    }

    public Object getSystemProperty(String aKey) { return systemProperties.get(aKey); }
    public void putSystemProperty(String aKey, Object aValue) {
        if (aValue == null) systemProperties.remove(aKey);
        else systemProperties.put(aKey, aValue);
    }

    public Object getDocument() { return getSystemProperty("_Document"); }
    public OLeaf getsiblingTreeLeaf() { return siblingTreeLeaf; }
    public void setsiblingTreeLeaf(OLeaf aLeaf) { siblingTreeLeaf = aLeaf; }
    public String getNodeIdentifyingString() { return name + (type == null ? "" : " (" + type.getAlias() + ")"); }
    public double[] getRelativeTransformation() { return relativeTransformation; }
    public void setRelativeTransformation(double[] aMatrix) { relativeTransformation = aMatrix; }

    /** The absolute position: the relative ones composed down from the root (rotation by columns, then translation). */
    public double[] getTransformation() {
        if (transformation != null) return transformation;
        double[] mine = relativeTransformation;
        if (father == null || father.getTransformation() == null) return mine;
        if (mine == null) return father.getTransformation();
        double[] f = father.getTransformation();
        double[] r = new double[12];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 3; row++) {
                r[c * 3 + row] = c == 3 ? f[9 + row] : 0;
                for (int k = 0; k < 3; k++) r[c * 3 + row] += f[k * 3 + row] * mine[c * 3 + k];
            }
        return r;
    }

    public String getExtension() {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String toString() { return name; }
}
