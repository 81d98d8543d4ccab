// Stand-in for the CATweb portal (host program): Hookup.
package com.lanvebex.catweb.base.event;


public class Hookup {
    public static void addPublisher(Object a0) {  }
}
