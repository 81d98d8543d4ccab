/*
 * Renders the outcome of a replacement. The messages come first, then up to two rows for the old
 * and the new part, then the page with the server's _portalResult.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.util.Hashtable;

/**
 * The view of ReplaceVpmProduct and of the replacement of ReplaceFromList: why nothing is replaced
 * (LinkWithMessage) or the server's error (_portalResult), the result (Result), the old and the new part
 */
public class HTMLStyleReplaceVpmProduct extends HTMLStyleStructureChange
{
    private static String str_Title = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.Title");
    private static String str_OldPart = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.OldPart");
    private static String str_NewPart = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.NewPart");

    public HTMLStyleReplaceVpmProduct()
    {
        super("HTMLStyleReplaceVpmProduct");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage("com.lanvebex.catweb.classicVPM1.vpmProduct.ReplaceVpmProduct", str_Title);
        // LinkWithMessage lines come before the Result lines. Each line of the text becomes its
        // own message, and a null text adds none.
        addMessages((String) portalParams.get("LinkWithMessage"));
        addMessages((String) portalParams.get("Result"));
        PELeaf oldLeaf = (PELeaf) portalParams.get("OldPELeaf");
        // A missing leaf adds no row, so the page shows zero, one or two part rows.
        if (oldLeaf != null)
            addRow(str_OldPart, getText(oldLeaf));
        PELeaf newLeaf = (PELeaf) portalParams.get("NewPELeaf");
        if (newLeaf != null)
            addRow(str_NewPart, getText(newLeaf));
        // No leaf heads the page and the hidden table is empty, so nothing is carried to a next
        // request.
        return renderPage(null, str_Title, (PAResult) portalParams.get("_portalResult"), rows, null, new Hashtable());
    }
}
