/*
 * Renders a step of a command run on an object through renderCommandPage. It can take its title
 * from DownloadTitle. A message found by the page becomes a result when the server gave none.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;

import java.util.Hashtable;

/**
 * The view of RunCommandVpmProduct: the step of the command run on the object, or the error message
 * that the page found (ShortErrorMessage, LongErrorMessage)
 */
public class HTMLStyleRunCommandVpmProduct extends HTMLStyleCommandPage
{
    public HTMLStyleRunCommandVpmProduct()
    {
        super("HTMLStyleRunCommandVpmProduct");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        // DownloadTitle is used only when no page title was set already.
        if (portalParams.get("_portalPageTitle") == null && portalParams.get("DownloadTitle") != null)
            portalParams.put("_portalPageTitle", portalParams.get("DownloadTitle"));
        PAResult error = null;
        String shortMessage = (String) portalParams.get("ShortErrorMessage");
        // The page's message counts only when the server gave no result. "OK" gives code 0 and any
        // other text gives code 1.
        if (portalParams.get("_portalResult") == null && shortMessage != null)
            error = PAResult.error(null, "OK".equals(shortMessage) ? 0 : 1, shortMessage, (String) portalParams.get("LongErrorMessage"));
        return renderCommandPage(portalParams, "com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct", error);
    }
}
