// Stand-in for the CATweb portal's recorder of the tree actions not committed yet (links, cuts, replaces), in order.
package com.lanvebex.catweb.databackend.resourcemanager;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;

import java.util.Vector;

public class DataActionRecorder {
    private Vector actions = new Vector();

    /** The actions whose origin or target is the leaf or stands under it, and those anchored on one of its
     *  ancestors (the modifications along its branch). */
    public synchronized RecordableDataAction[] playActionsForPELeaf(PELeaf aLeaf) {
        Vector v = new Vector();
        for (int i = 0; i < actions.size(); i++) {
            RecordableDataAction a = (RecordableDataAction) actions.elementAt(i);
            if (isUnder(a.getOrigin(), aLeaf) || isUnder(a.getTarget(), aLeaf) || isUnder(aLeaf, a.getOrigin())) v.addElement(a);
        }
        return toArray(v);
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
