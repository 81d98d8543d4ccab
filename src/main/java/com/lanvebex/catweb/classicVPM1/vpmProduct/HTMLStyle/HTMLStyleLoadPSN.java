package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;

import java.util.Hashtable;

/**
 * The view of LoadPSN: the server's result of the load, or the error that the page found (ShortErrorMessage,
 * LongErrorMessage); the page closes when the command was closed
 */
public class HTMLStyleLoadPSN extends HTMLStyleCommandPage
{
    public HTMLStyleLoadPSN()
    {
        super("HTMLStyleLoadPSN");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        String commandKey = (String) portalParams.get("_commandKey");
        if (commandKey != null && commandKey.endsWith(" -9"))
            return new ResultObject(RequestHelpers.CLOSE_PAGE);
        if (portalParams.get("_portalPageTitle") == null)
            portalParams.put("_portalPageTitle", PELanguage.getWidgetsString("LoadPSN_Str"));
        String shortMessage = (String) portalParams.get("ShortErrorMessage");
        PAResult error = (shortMessage == null) ? null
                         : PAResult.error(null, 1, shortMessage, (String) portalParams.get("LongErrorMessage"));
        return renderCommandPage(portalParams, "com.lanvebex.catweb.classicVPM1.vpmProduct.LoadPSN", error);
    }
}
