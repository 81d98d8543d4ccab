package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;

import java.util.Hashtable;

/**
 * The view of GetContext: the server's result, the number of nodes selected in the tree and the commands
 */
public class HTMLStyleGetContext extends HTMLStyleCommandPage
{
    public HTMLStyleGetContext()
    {
        super("HTMLStyleGetContext");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        return renderCommandPage(portalParams, "com.lanvebex.catweb.classicVPM1.vpmProduct.GetContext", null);
    }
}
