package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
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

import java.util.Hashtable;

public class HTMLStyleSearchPartInPSN
        implements HTMLrenderHelper
{
    /**
     * the VPM Trace class
     */
    private Trace vpmTrace;

    /**
     * The Web HTTP Host + Port ([CatiaWebHost]:Port)
     */
    private String WebServer;
    /**
     * The Web Http Protocol (http:// or https://)
     */
    private String protocol;

    /**
     * The Html Browser page title of the command
     */
    private String browserTitle;

    /**
     * The html page
     */
    private CSSPage page;

    /**
     * The html page main form
     */
    private HtmlForm mainForm;

    /**
     * The shell structure
     */
    private HtmlContainer pOther;

    /**
     * The shell mainTable (properties)
     */
    private CATOSMHtmlIdentityCard attrTable;

    /**
     * The shell button (search)
     */
    private CATOSMHtmlCommand button;

    /**
     * The header
     */
    private HtmlTitleContainer header;

    /**
     * Portal Object ( for search )
     */
    private HtmlInput objectInput;

    /**
     * Portal Command Name ( for search )
     */
    private HtmlInput commandNameInput;

    /**
     * Creating the Trace and setting the default values
     */
    public HTMLStyleSearchPartInPSN()
    {
        //
        // Create VPMTrace
        //
        vpmTrace = Trace.getInstance("Expand Dependencies");
        vpmTrace.println(" creation of HTMLStyleSearchPartInPSN ");
        WebServer = null;
        protocol = null;
        // Default browser title used when the page is created. It is replaced only when a page
        // title or a subtitle is given.
        browserTitle = "Command";
        page = null;
    }

    /**
     * Render of the command
     */
    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        vpmTrace.println(" ==> HTMLStyleSearchPartInPSN render");
        //
        // Creation & initialization of the CSSPage
        //
        initCSSPage();
        //
        // We open the object store
        //
        objectStore store = new objectStore();
        //
        // The Portal Object (the Leaf on which the command is launched)
        //
        CATISpecObject specObject = (CATISpecObject) portalParams.get("_portalSpecObject");
        //
        // The Portal Mask
        //
        PAMaskIF mask = (PAMaskIF) portalParams.get("_portalMaskOnObject");
        //
        // The Portal Commands ( the HTML Buttons to drawn on the pages )
        //
        PACommandsIF commands = (PACommandsIF) portalParams.get("_portalCommandsOnObject");
        vpmTrace.println("commandsOnObject = " + commands);
        //
        // We retrieve from the portal side the oid of the object
        //
        PELeaf leaf = null;
        String portalObject = (String) portalParams.get("_portalObject");
        //
        // isArray is true if we have more than 1 leaf.
        //
        boolean isArray = false;
        if (portalObject != null)
        {
            // Echoes the object id in a hidden field, so the form post carries it back to the
            // command.
            objectInput.setValue(portalObject);
            //
            // Verify if this object is an array
            isArray = (dataObjectStore.get(portalObject)instanceof PELeaf[]);
            //
            // isArray == false => object is not an array
            if (!isArray)
            {
                // If this is not an array, the object is a mono leaf.
                leaf = (PELeaf) dataObjectStore.get(portalObject);
            }
            else
            {
                // If this is an array, we take the array
                PELeaf[] leafs = (PELeaf[]) dataObjectStore.get(portalObject);
                //
                // and we set head with the first leaf.
                //
                leaf = leafs[0];
                // A one-element array counts as a single leaf, so isArray stays true only for two
                // or more leaves. The array is read at index 0 first, so it must hold at least one
                // leaf.
                isArray = (leafs.length > 1);
            }
        }
        //
        // Retrieve the commandName setting it " portalCommandName"
        //
        String commandName = (String) portalParams.get("_portalCommandName");
        if (commandName != null)
        {
            // Left empty when the portal supplies no command name.
            commandNameInput.setValue(commandName);
        }
        //
        // Set Page Title
        //
        String pageTitle = (String) portalParams.get("_portalPageTitle");
        // With several leaves the title comes from the "_portalTitleCmd" entry and replaces any
        // portal page title, even when that entry is null.
        if (isArray && (portalObject != null))
        {
            pageTitle = (String) dataObjectStore.get("_portalTitleCmd");
        }
        //
        // Page Title
        //
        boolean useLeafTitle = false;
        if (pageTitle != null)
        {
            header.setTitle(pageTitle);
            page.title(pageTitle);
            // With a single leaf the leaf is still added to the subtitle below; with several
            // leaves it is left out.
            useLeafTitle = isArray;
        }
        else if (leaf != null)
        {
            header.setPELeaf(leaf);
            // The leaf already titles the header, so it is not repeated in the subtitle.
            useLeafTitle = true;
        }
        else
            header.setTitle(" ");
        //
        // Sub-title
        //
        String subTitle = (String) portalParams.get("_portalPageSubTitle");
        if (subTitle != null)
        {
            header.setSubTitle(subTitle);
        }
        // Adds the leaf after any portal subtitle when the header title did not come from it.
        if ((!useLeafTitle) && (leaf != null))
        {
            header.addToSubTitle(leaf);
        }
        // With only a subtitle and no page title, the browser title is set to "-".
        if ((pageTitle == null) && (subTitle != null))
        {
            page.title("-");
        }
        //
        // Display the last message related to the PA command execution
        //
        PAResult result = (PAResult) portalParams.get("_portalResult");
        vpmTrace.println("result = " + result);
        //
        // If there is a message ( result ) => We put it at the top of the page
        //
        if (result != null)
            attrTable.addMessage(result);
        //
        // If there is a Mask => We draw it
        //
        if (mask != null)
        {
            // The mask is drawn with the raw "_portalParameters" string, which may be null.
            String parameters = (String) portalParams.get("_portalParameters");
            attrTable.setMask(mask, parameters);
        }
        //
        // Set the commands
        if (commands != null)
        {
            vpmTrace.println("button.setCommands");
            // Command buttons are placed on the right.
            button.setCommandsAt(commands, "RIGHT");
        }
        //
        // Build the result object
        //
        vpmTrace.println(" ,== HTMLStyleSearchPartInPSN render");
        // The page is turned into HTML only after all header, message, mask and command settings
        // are applied.
        return new ResultObject(store, page.toString());
    }

    /**
     *  Creation & initialization of the CSSPage
     */
    private void initCSSPage()
    {
        //
        // Retrieve the host ( machine )
        //
        WebServer = CommonSupport.getServerHost();
        //
        // Retrieve ( from settings ) the protocol
        //
        protocol = ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
        // Create a CSSPage with Stylesheet definitions
        //
        ClassicVPM1Stylesheet.loadCssFile();
        vpmTrace.println(" HTMLStyleSearchPartInPSN : Html Page Creation ");
        page = new CSSPage(browserTitle, ClassicVPM1Stylesheet
                .getLocation());
        //
        // The Page body
        //
        page.body();
        //
        // The Header
        //
        header = new HtmlTitleContainer();
        page.add(header);
        //
        // The main form. The form action is the type
        //
        mainForm = new HtmlForm("SearchPartInPSNForm", protocol
                + "casta/type.com.lanvebex.catweb."
                + "classicVPM1.vpmProduct.SearchPartInPSN", "POST");
        page.add(mainForm);
        //
        // The Table of the mask
        //
        HtmlContainer container = new HtmlContainer("P");
        // The identity card gets both the page and the form, and it holds the result message and
        // the mask.
        attrTable = new CATOSMHtmlIdentityCard(page, mainForm);
        container.add(attrTable);
        mainForm.add(container);
        //
        // The commands to show in the page
        //
        button = new CATOSMHtmlCommand();
        mainForm.add(button);
        //
        // Other Objects
        //
        pOther = new HtmlContainer("P");
        pOther.addAttribute("ALIGN", "CENTER");
        mainForm.add(pOther);
        //
        // The hidden input ( portal object ) useful for the rules executions
        //
        objectInput = new HtmlInput("HIDDEN", "_portalObject");
        // The hidden field names match the portal parameter keys read in render, so a post back
        // supplies them again.
        mainForm.add(objectInput);
        //
        // The hidden input ( commands name : for the default command )
        //
        commandNameInput = new HtmlInput("HIDDEN", "_portalCommandName");
        mainForm.add(commandNameInput);
    }
}
