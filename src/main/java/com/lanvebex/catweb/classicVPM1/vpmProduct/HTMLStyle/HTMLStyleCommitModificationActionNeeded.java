package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;

import java.util.Hashtable;

/**
 * The view of CommitModification when the server needs another step: its error (_portalResult), its mask
 * (MaskOnObject) and commands (CommandOnObject), the log and the server's answer carried on (_portalLogObject,
 * _portalPAResult)
 */
public class HTMLStyleCommitModificationActionNeeded extends HTMLStyleCommandPage
{
    public HTMLStyleCommitModificationActionNeeded()
    {
        super("HTMLStyleCommitModificationActionNeeded");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage(HTMLStyleCommitModification.PAGE, HTMLStyleCommitModification.str_Title);
        Hashtable hidden = new Hashtable();
        keep(hidden, portalParams, new String[] { "_portalObject", "_portalLogObject", "_portalPAResult", "InstanceName" });
        return renderPage(getLeaf((String) portalParams.get("_portalObject")), HTMLStyleCommitModification.str_Title,
                          (PAResult) portalParams.get("_portalResult"), (PAMaskIF) portalParams.get("MaskOnObject"),
                          (PACommandsIF) portalParams.get("CommandOnObject"), hidden);
    }
}
