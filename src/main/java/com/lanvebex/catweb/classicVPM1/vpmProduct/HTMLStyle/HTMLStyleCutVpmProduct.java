package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The view of CutVpmProduct: the result of the cut (Result, with the server's messages when nothing is cut),
 * the leaves cut (CutOK) and those the server refused (CutKO)
 */
public class HTMLStyleCutVpmProduct extends HTMLStyleStructureChange
{
    private static String str_Title = ClassicVPM1Language.getWidgetsString("HTMLStyleCut.Title");
    private static String str_Cut = ClassicVPM1Language.getWidgetsString("HTMLStyleCut.Cut");
    private static String str_Refused = ClassicVPM1Language.getWidgetsString("HTMLStyleCut.Refused");

    public HTMLStyleCutVpmProduct()
    {
        super("HTMLStyleCutVpmProduct");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage("com.lanvebex.catweb.classicVPM1.vpmProduct.CutVpmProduct", str_Title);
        addMessages((String) portalParams.get("Result"));
        addRows(str_Cut, (Vector) portalParams.get("CutOK"));
        addRows(str_Refused, (Vector) portalParams.get("CutKO"));
        return renderPage(null, str_Title, null, rows, null, new Hashtable());
    }
}
