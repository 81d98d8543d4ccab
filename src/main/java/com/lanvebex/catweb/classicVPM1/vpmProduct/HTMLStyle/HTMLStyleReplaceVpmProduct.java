package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import java.util.Hashtable;

public class HTMLStyleReplaceVpmProduct implements HTMLrenderHelper {
    public HTMLStyleReplaceVpmProduct() { }
    public ResultObject render(Hashtable a0, RequestObject a1) { return null; }
}
