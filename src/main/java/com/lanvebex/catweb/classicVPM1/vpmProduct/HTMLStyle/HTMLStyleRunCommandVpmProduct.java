package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;

import java.util.Hashtable;

/**
 * The view of RunCommandVpmProduct: the step of the command run on the object, or its error message
 */
public class HTMLStyleRunCommandVpmProduct extends HTMLStyleCommandPage
{
    public HTMLStyleRunCommandVpmProduct()
    {
        super("HTMLStyleRunCommandVpmProduct");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        String title = (String) portalParams.get("_portalPageTitle");
        if (title == null)
            title = (String) portalParams.get("DownloadTitle");
        initCSSPage("com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct", "Command");
        //
        // The result of the command, or the error found by the page
        //
        PAResult result = (PAResult) portalParams.get("_portalResult");
        String shortMessage = (String) portalParams.get("ShortErrorMessage");
        if (result == null && shortMessage != null)
            result = PAResult.error(null, "OK".equals(shortMessage) ? 0 : 1, shortMessage, (String) portalParams.get("LongErrorMessage"));
        Hashtable hidden = new Hashtable();
        keep(hidden, portalParams, new String[] { "_portalObject", "_portalCommandName", "_portalPageTitle", "InstanceName" });
        String redirection = (String) portalParams.get("_portalRedirection");
        if (redirection != null && redirection.equalsIgnoreCase("true"))
            hidden.put("_portalRedirection", redirection);
        return renderPage(getLeaf((String) portalParams.get("_portalObject")), title, result,
                          (PAMaskIF) portalParams.get("_portalMaskOnObject"),
                          (PACommandsIF) portalParams.get("_portalCommandsOnObject"), hidden);
    }
}
