// Stand-in for the CATweb portal's tree node (a leaf that has children, loaded on demand).
package com.lanvebex.catweb.databackend.dataType;

public class PENode extends PELeaf {
    private PELeaf[] children;
    private ONode siblingTreeLeaf2;

    public PENode(String aName, PEType aType, Uuid anUuid) {
        super(aName, aType, anUuid);
    }

    /** Portal form: (driver, type, attribute values, uuid); the values are kept in the type's order. */
    public PENode(Object aDriver, PEType aType, String[] theValues, Object anUuid) {
        super(null, aType, (Uuid) anUuid);
    }

    /** A configuration handler node (its uuid a UriUuid "handler%db%env%catab%coid%compid") with no attributes has
     *  for values the handler it stands for and the one it applies: both its uuid's first field. */
    public String[] getAttributeValues() {
        String[] values = super.getAttributeValues();
        if (values.length > 0 || !(getUuid() instanceof UriUuid)) return values;
        String handler = getUuid().getIdent().split("%")[0];
        return new String[] { handler, handler };
    }

    public PELeaf[] getChildren() { return children; }

    public void setChildren(PELeaf[] theChildren) {
        children = theChildren;
        for (int i = 0; children != null && i < children.length; i++) children[i].setFather(this);
    }

    public ONode getsiblingTreeLeaf2() { return siblingTreeLeaf2; }
    public void setsiblingTreeLeaf(ONode aNode) { siblingTreeLeaf2 = aNode; }
}
