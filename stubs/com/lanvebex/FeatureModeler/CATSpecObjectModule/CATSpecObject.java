// Stand-in for the VPM1 server's feature modeler: an object of the server, its uuid and named attributes
// (each a value or a list of values).
package com.lanvebex.FeatureModeler.CATSpecObjectModule;

import java.util.Hashtable;
import java.util.Vector;

public class CATSpecObject implements CATISpecObject {
    private String uuid;
    private Hashtable attributes = new Hashtable();

    public CATSpecObject(String anUuid) {
        uuid = anUuid;
    }

    public String getUuid() { return uuid; }

    /** Sets an attribute: a value, or a Vector of values. */
    public void set(String aName, Object aValue) { attributes.put(aName, aValue); }

    public CATISpecAttrKey getAttrKey(String aName) {
        return attributes.containsKey(aName) ? () -> aName : null;
    }

    private Object value(CATISpecAttrKey aKey, int anIndex) {
        Object v = aKey == null ? null : attributes.get(aKey.getName());
        if (v instanceof Vector) return anIndex >= 1 && anIndex <= ((Vector) v).size() ? ((Vector) v).elementAt(anIndex - 1) : null;
        return v;
    }

    /** List attributes are indexed from 1; a single value answers to any index. */
    public String getString(CATISpecAttrKey aKey, int anIndex) {
        Object v = value(aKey, anIndex);
        return v == null ? null : v.toString();
    }

    public int getInteger(CATISpecAttrKey aKey, int anIndex) {
        String v = getString(aKey, anIndex);
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    public int getListSize(CATISpecAttrKey aKey) {
        Object v = aKey == null ? null : attributes.get(aKey.getName());
        return v instanceof Vector ? ((Vector) v).size() : (v == null ? 0 : 1);
    }
}
