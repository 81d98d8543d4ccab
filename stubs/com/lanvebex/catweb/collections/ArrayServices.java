// Stand-in for the CATweb portal's array services: sorting an array with a comparator.
package com.lanvebex.catweb.collections;

import java.util.Arrays;
import java.util.Comparator;

public class ArrayServices {
    public static void sort(Object[] theArray, Comparator aComparator) { Arrays.sort(theArray, aComparator); }
}
