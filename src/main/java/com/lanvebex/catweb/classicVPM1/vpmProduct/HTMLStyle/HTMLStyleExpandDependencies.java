package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;

import java.util.Hashtable;

/**
 * The view of ExpandDependencies: the server's result, the number of nodes selected in the tree and the commands; the page
 * closes when the command was closed or cancelled
 */
public class HTMLStyleExpandDependencies extends HTMLStyleCommandPage
{
    public HTMLStyleExpandDependencies()
    {
        super("HTMLStyleExpandDependencies");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        if (String.valueOf(portalParams.get("_commandKey")).matches(".* -[19]"))
            return new ResultObject(RequestHelpers.CLOSE_PAGE);
        return renderCommandPage(portalParams, "com.lanvebex.catweb.classicVPM1.vpmProduct.ExpandDependencies", null);
    }
}
