// Stand-in for the CATweb portal (host program): ComparatorFactory.
package com.lanvebex.catweb.collections;

import java.util.Comparator;

public class ComparatorFactory {
    public static ComparatorFactory getInstance() { return null; }
    public Comparator getComparatorForClass(Class a0) { return null; }
}
