package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.casta.objectStore;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Stylesheet;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.HtmlContainer;
import com.lanvebex.catweb.html.HtmlForm;
import com.lanvebex.catweb.html.HtmlInput;
import com.lanvebex.catweb.html.css.CSSPage;
import com.lanvebex.catweb.htmlRender.CATOSMHtmlCommand;
import com.lanvebex.catweb.htmlRender.CATOSMHtmlIdentityCard;
import com.lanvebex.catweb.htmlRender.HtmlTitleContainer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * What the views of the command pages share: a page with a header, a form sent back to the page,
 * the result's messages, the mask's attributes, the command buttons and the hidden inputs.
 */
public abstract class HTMLStyleCommandPage implements HTMLrenderHelper
{
    protected Trace vpmTrace;

    /**
     * The html page, its header, its main form, the attributes table and the buttons
     */
    protected CSSPage page;
    protected HtmlTitleContainer header;
    protected HtmlForm mainForm;
    protected CATOSMHtmlIdentityCard attrTable;
    protected CATOSMHtmlCommand button;

    protected HTMLStyleCommandPage(String theTraceName)
    {
        vpmTrace = Trace.getInstance(theTraceName);
    }

    /**
     * The leaf of the object stored under the key (the first one of an array)
     */
    protected static PELeaf getLeaf(String theKey)
    {
        Object object = (theKey == null) ? null : dataObjectStore.get(theKey);
        if (object instanceof PELeaf[])
            return ((PELeaf[]) object)[0];
        return (PELeaf) object;
    }

    /**
     * Creates the page whose form is sent back to the page class given
     */
    protected void initCSSPage(String thePageClass, String theTitle)
    {
        String protocol = ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
        ClassicVPM1Stylesheet.loadCssFile();
        page = new CSSPage(theTitle, ClassicVPM1Stylesheet.getLocation());
        page.body();
        header = new HtmlTitleContainer();
        page.add(header);
        mainForm = new HtmlForm(thePageClass + "Form", protocol + "casta/type." + thePageClass, "POST");
        page.add(mainForm);
        HtmlContainer container = new HtmlContainer("P");
        attrTable = new CATOSMHtmlIdentityCard(page, mainForm);
        container.add(attrTable);
        mainForm.add(container);
        button = new CATOSMHtmlCommand();
        mainForm.add(button);
    }

    /**
     * Fills the page: header (title or leaf), messages, mask, commands and hidden inputs
     */
    protected ResultObject renderPage(PELeaf theLeaf, String theTitle, PAResult theResult, PAMaskIF theMask,
                                      PACommandsIF theCommands, Hashtable theHiddenInputs)
    {
        if (theTitle != null)
        {
            header.setTitle(theTitle.replace('+', ' '));
            page.title(theTitle.replace('+', ' '));
        }
        else if (theLeaf != null)
        {
            header.setPELeaf(theLeaf);
            page.title(theLeaf.getName());
        }
        if (theTitle != null && theLeaf != null)
            header.addToSubTitle(theLeaf);
        if (theResult != null)
            attrTable.addMessage(theResult);
        if (theMask != null)
            attrTable.setMask(theMask, null);
        if (theCommands != null)
            button.setCommandsAt(theCommands, "RIGHT");
        for (Enumeration e = theHiddenInputs.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            mainForm.add(new HtmlInput("HIDDEN", name, (String) theHiddenInputs.get(name)));
        }
        vpmTrace.println(" render done: " + theTitle);
        return new ResultObject(new objectStore(), page.toString());
    }

    /**
     * Renders the page of a command page from its standard parameters (_portalObject, _portalPageTitle,
     * _portalPageSubTitle, _portalResult, _portalMaskOnObject, _portalCommandsOnObject), its form sent back
     * to the page class given
     */
    protected ResultObject renderCommandPage(Hashtable portalParams, String thePageClass, PAResult theResult)
    {
        initCSSPage(thePageClass, "Command");
        String subTitle = (String) portalParams.get("_portalPageSubTitle");
        if (subTitle != null)
            header.setSubTitle(subTitle.replace('+', ' '));
        Hashtable hidden = new Hashtable();
        keep(hidden, portalParams, new String[] { "_portalObject", "_portalCommandName", "_portalPageTitle", "InstanceName" });
        String redirection = (String) portalParams.get("_portalRedirection");
        if (redirection != null && redirection.equalsIgnoreCase("true"))
            hidden.put("_portalRedirection", redirection);
        return renderPage(getLeaf((String) portalParams.get("_portalObject")), (String) portalParams.get("_portalPageTitle"),
                          theResult != null ? theResult : (PAResult) portalParams.get("_portalResult"),
                          (PAMaskIF) portalParams.get("_portalMaskOnObject"),
                          (PACommandsIF) portalParams.get("_portalCommandsOnObject"), hidden);
    }

    /**
     * Copies into the hidden inputs the parameters that have a value
     */
    protected static void keep(Hashtable theHiddenInputs, Hashtable theParams, String[] theNames)
    {
        for (int i = 0; i < theNames.length; i++)
        {
            Object value = theParams.get(theNames[i]);
            if (value instanceof String)
                theHiddenInputs.put(theNames[i], value);
        }
    }
}
