// Stand-in for the CDM-A BOM sorter of the VPM1 tree: orders sibling leaves by the value of an attribute.
package com.lanvebex.catweb.cdmaBOM.utils;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.servletservices.utils.TypeHelper;

import java.util.Arrays;
import java.util.Hashtable;

public class ClassicVPM1Sorter {
    // the driver turns it off while it puts its own order in the tree; this tree has no default order to replace it
    public static void setDefaultSortRequired(boolean aRequired) { }

    /**
     * Sorts the leaves in place by the value of the attribute whose alias (or, without alias, whose name) is the
     * criterion, the aliases being those of the type's _COMPLETEMASK.SU in the environment: numbers by value, text
     * ignoring case, numbers before text; leaves without the attribute stay last in either order.
     */
    public static void mixSortBy(PELeaf[] theLeaves, final boolean anAscending, String aCriterion, String anEnv) {
        if (theLeaves == null || aCriterion == null) return;
        final Hashtable values = new Hashtable();
        Hashtable attributeOfType = new Hashtable();
        for (int i = 0; i < theLeaves.length; i++) {
            if (theLeaves[i].getType() == null) continue;
            String type = theLeaves[i].getType().getName();
            if (!attributeOfType.containsKey(type)) attributeOfType.put(type, attributeOf(theLeaves[i], aCriterion, anEnv));
            String value = theLeaves[i].getValueForAttribute((String) attributeOfType.get(type));
            if (value != null && value.trim().length() > 0) values.put(theLeaves[i], value.trim());
        }
        Arrays.sort(theLeaves, (a, b) -> {
            String va = (String) values.get(a), vb = (String) values.get(b);
            if (va == null || vb == null) return va == null ? (vb == null ? 0 : 1) : -1;
            int c;
            Double na = number(va), nb = number(vb);
            if (na != null && nb != null) c = na.compareTo(nb);
            else if (na != null || nb != null) c = na != null ? -1 : 1;
            else c = va.compareToIgnoreCase(vb);
            return anAscending ? c : -c;
        });
    }

    /** The full name (TABLE.ATTR) of the leaf type's attribute named by the criterion, "" when it has none. */
    private static String attributeOf(PELeaf aLeaf, String aCriterion, String anEnv) {
        String su = TypeHelper.getStartUpFrom(aLeaf.getFrom() == null ? null : aLeaf.getFrom().getName(), anEnv, aLeaf.getType().getName());
        PAMaskIF mask = vpmPAMServices.getPAM().getMask(su, anEnv, "_COMPLETEMASK.SU");
        for (int i = 0; i < mask.getNumberOfAttributes(); i++) {
            try {
                PAAttribute a = mask.getAttribute(i);
                String name = a.getAttributeName();
                if (aCriterion.equals(a.getAlias()) || aCriterion.equals(name) || aCriterion.equals(name.substring(name.indexOf('.') + 1)))
                    return name;
            } catch (PortalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static Double number(String aValue) {
        try {
            return Double.valueOf(aValue);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
