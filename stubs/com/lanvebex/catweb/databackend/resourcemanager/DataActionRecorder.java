// Stand-in for the CATweb portal's recorder of the tree actions not committed yet (links, cuts, replaces), in order.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;

import java.util.Vector;

public class DataActionRecorder {
    private Vector actions = new Vector();

    /** The actions whose origin or target is the leaf or stands under it, those anchored on one of its ancestors
     *  (the modifications along its branch), and those that change the same instance as one of these (a
     *  replacement replaced again or cut), in the order recorded. */
    public synchronized RecordableDataAction[] playActionsForPELeaf(PELeaf aLeaf) {
        Vector v = new Vector();
        for (boolean more = true; more;) {
            more = false;
            for (int i = 0; i < actions.size(); i++) {
                RecordableDataAction a = (RecordableDataAction) actions.elementAt(i);
                boolean listed = isUnder(a.getOrigin(), aLeaf) || isUnder(a.getTarget(), aLeaf) || isUnder(aLeaf, a.getOrigin());
                for (int j = 0; !listed && j < v.size(); j++) listed = chained(a, (RecordableDataAction) v.elementAt(j));
                if (listed && !v.contains(a)) more = v.add(a);
            }
        }
        Vector ordered = (Vector) actions.clone();
        ordered.retainAll(v);
        return toArray(ordered);
    }

    public synchronized RecordableDataAction[] playAllActions() { return toArray(actions); }

    /** The actions that undo the one given: a cut of what it linked (or the reverse), a replace back. */
    public synchronized RecordableDataAction[] playReverseAction(RecordableDataAction anAction) {
        Vector v = new Vector();
        for (int i = 0; i < actions.size(); i++) {
            RecordableDataAction a = (RecordableDataAction) actions.elementAt(i);
            boolean sameLink = a.getOrigin() == anAction.getOrigin() && a.getTarget() == anAction.getTarget();
            boolean swapped = a.getOrigin() == anAction.getTarget() && a.getTarget() == anAction.getOrigin();
            if ((isLink(a) && anAction.getActionType() == 16 || a.getActionType() == 16 && isLink(anAction)) && sameLink
                || isReplace(a) && isReplace(anAction) && swapped)
                v.addElement(a);
        }
        return toArray(v);
    }

    public synchronized void removeAction(RecordableDataAction anAction) { actions.removeElement(anAction); }

    public synchronized void record(RecordableDataAction anAction) {
        if (!actions.contains(anAction)) actions.addElement(anAction);
    }

    private static boolean isLink(RecordableDataAction anAction) { return anAction.getActionType() == 8 || anAction.getActionType() == 64; }
    private static boolean isReplace(RecordableDataAction anAction) { return anAction.getActionType() == 32 || anAction.getActionType() == -128; }

    /** The leaf of the instance that an action changes: the one it replaces or cuts (none for a link). */
    private static PELeaf changed(RecordableDataAction anAction) {
        return isReplace(anAction) ? anAction.getOrigin() : anAction.getActionType() == 16 ? anAction.getTarget() : null;
    }

    /** One of the actions changes the instance that the other put in place. */
    private static boolean chained(RecordableDataAction a, RecordableDataAction b) {
        return isReplace(a) && changed(b) == a.getTarget() || isReplace(b) && changed(a) == b.getTarget();
    }

    private static boolean isUnder(PELeaf aLeaf, PELeaf anAncestor) {
        for (PELeaf l = aLeaf; l != null; l = l.getFather()) if (l == anAncestor) return true;
        return false;
    }

    private static RecordableDataAction[] toArray(Vector v) {
        RecordableDataAction[] a = new RecordableDataAction[v.size()];
        v.copyInto(a);
        return a;
    }
}
