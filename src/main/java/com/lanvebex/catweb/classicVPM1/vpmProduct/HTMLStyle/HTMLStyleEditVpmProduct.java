/*
 * Renders the properties page of an object after an edit command, headed "Properties" under the
 * EditVpmProduct page key. The leaf shown comes from the Part parameter. The command's Result,
 * mask and commands go to renderPage with no title. The object, its mask (_portalSpOMask) and the
 * instance name are kept as hidden fields for the next request.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.util.Hashtable;

/**
 * The view of EditVpmProduct after a command: the object's properties, the command's message and the commands
 */
public class HTMLStyleEditVpmProduct extends HTMLStyleCommandPage
{
    public HTMLStyleEditVpmProduct()
    {
        super("HTMLStyleEditVpmProduct");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage("com.lanvebex.catweb.classicVPM1.vpmProduct.EditVpmProduct", "Properties");
        Hashtable hidden = new Hashtable();
        keep(hidden, portalParams, new String[] { "_portalObject", "_portalSpOMask", "InstanceName" });
        return renderPage((PELeaf) portalParams.get("Part"), null, (PAResult) portalParams.get("Result"),
                          (PAMaskIF) portalParams.get("MaskOnObject"),
                          (PACommandsIF) portalParams.get("CommandOnObject"), hidden);
    }
}
