// Stand-in for the CATweb portal (host program): ArrayServices.
package com.lanvebex.catweb.collections;

import java.util.Comparator;

public class ArrayServices {
    public static void sort(Object[] a0, Comparator a1) {  }
}
