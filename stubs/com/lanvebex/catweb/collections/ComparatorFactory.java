// Stand-in for the CATweb portal's comparator factory: the comparator of the objects of a class.
package com.lanvebex.catweb.collections;

import java.util.Comparator;

public class ComparatorFactory {
    private static ComparatorFactory theFactory = new ComparatorFactory();

    public static ComparatorFactory getInstance() { return theFactory; }

    /** The natural order of a comparable class, else the order of the objects' texts. */
    public Comparator getComparatorForClass(Class aClass) {
        if (Comparable.class.isAssignableFrom(aClass)) return (a, b) -> ((Comparable) a).compareTo(b);
        return (a, b) -> String.valueOf(a).compareTo(String.valueOf(b));
    }
}
