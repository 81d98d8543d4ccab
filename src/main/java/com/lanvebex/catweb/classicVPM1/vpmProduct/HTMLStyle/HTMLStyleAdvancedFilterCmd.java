package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;

import java.util.Hashtable;

/**
 * The view of AdvancedFilterCmd: the server's result, the filter's mask (its volume) and the filter's commands
 */
public class HTMLStyleAdvancedFilterCmd extends HTMLStyleCommandPage
{
    public HTMLStyleAdvancedFilterCmd()
    {
        super("HTMLStyleAdvancedFilterCmd");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        return renderCommandPage(portalParams, "com.lanvebex.catweb.classicVPM1.vpmProduct.AdvancedFilterCmd", null);
    }
}
