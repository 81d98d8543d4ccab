// Stand-in for casta's store of the objects of a result page.
package com.lanvebex.catweb.casta;

import java.util.Hashtable;

public class objectStore extends Hashtable {
}
