// Stand-in for the CATweb portal's recordable tree action: a change of the product structure not committed yet.
package com.lanvebex.catweb.databackend.dataType;

/**
 * Its type (8 link, 16 cut, 32 replace, 64 link at a position, -128 replace at the same position), its origin (the
 * father, or the replaced leaf), its target (the leaf linked, cut or put in place), and the id of its link once it
 * is written in the server's log.
 */
public class RecordableDataAction {
    private byte type;
    private PELeaf origin;
    private PELeaf target;
    private String id;

    public RecordableDataAction(byte aType, PELeaf anOrigin, PELeaf aTarget) {
        type = aType;
        origin = anOrigin;
        target = aTarget;
    }

    public String getId() { return id; }
    public void setId(String anId) { id = anId; }

    /** The name of the action type. */
    public String mapActionType() {
        switch (type) {
            case 8: return "Link";
            case 16: return "Cut";
            case 32: return "Replace";
            case 64: return "Link at position";
            case -128: return "Replace at same position";
            default: return "Action " + type;
        }
    }

    public byte getActionType() { return type; }
    public PELeaf getOrigin() { return origin; }
    public PELeaf getTarget() { return target; }
}
