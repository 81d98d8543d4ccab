/*
 * Runs the advanced filtering command on a product tree through the portal access model and
 * renders the next step as HTML. perform takes the selected leaves from the shared object store
 * and adds their graph id and clink arrays to the request parameters. It turns the command key
 * ident into flags for loading, saving, resetting, applying or cancelling a filter, and reads any
 * chosen .vlm or .qry file into the same table. It then executes the command, writes a returned
 * volume stream, and refreshes the tree through refreshPSN. The two nested threads run file
 * dialogs: SaveFilter writes a volume file, and LoadFilter re-fires the portal URL with the chosen
 * path so that a later perform call reads it.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.CATBase64Utils;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.resourcemanager.CDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverDirectory;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;
import com.lanvebex.catweb.tools.browser.BrowserServices;

import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Request handler for the advanced filtering page; its only instance state across calls is the
 * remembered command name and the localized strings.
 */
public class AdvancedFilterCmd extends RequestHelpers implements RequestPerform
{
    /**
     * One trace channel shared by every instance and by both nested dialog threads.
     */
    private static  Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");
    /**
     * Static, so each construction overwrites it for all instances with the "protocol" setting; it
     * prefixes the close-page servlet path in both cancel redirects.
     */
    private static String protocol = " ";

    /**
     * Localized messages read once per instance; the dialog threads reach str_pbSaving through
     * their owner reference.
     */
    String  str_loading = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.ProcessingFilter");
    String  str_ignoredParts = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.IgnoredParts");
    String  str_pbReading = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.PbReading");
    String  str_pbSaving = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.PbSaving");
    String  str_badExtension = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.BadExtension");
    /**
     * Base page title; perform appends the root's identifying string to a local copy, so this
     * field keeps its base value between requests.
     */
    String  str_title = ClassicVPM1Language.getWidgetsString("AdvancedFiltering.Title");
    private StartPage         startPage;
    /**
     * Persists across perform calls and is replaced only when a request carries
     * _portalCommandName, so a later request without it reuses the previous name.
     */
    private String _CommandName = null;

    
    /**
     * Reads the protocol setting from the global directory, so DataSettingManager must be
     * registered there before the command is created.
     */
    public AdvancedFilterCmd()
    {
    	vpmTrace.println("Constructor AdvancedFilterCmd Object");
        startPage = StartPage.getInstance();

        protocol = ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
    }
    
    /**
     * Builds the command parameters from the request, dispatches on the command key ident,
     * executes the command through the portal access model, then renders mask, commands and spec
     * object as the next HTML page, or returns a close-page redirect on cancel.
     */
    public ResultObject perform(RequestObject theRequestObject)
    {
        ResultObject  theResultObject = null;

        String graphId = null;
        CATISpecObject specObject = null;

        PELeaf part = null;
        PELeaf[] leafsTableToBeProcessed = null;
        String webAddress = null;
        String str_title = this.str_title;
        boolean cancelCase = false;
        ResultObject   launchPortalResultObject = null;

        // The waiting cursor is hidden again before both cancel redirects and before the final
        // return.
        CommonSupport.showWaitingCursor();

        // This decoded table is both the input to executeCommand and the input to the HTML
        // renderer, so every flag set below reaches both.
        Hashtable parametersInTable = getDecodedParametersAsHashtable(theRequestObject.getParameters());

        vpmTrace.println("------ FILTERING -----");
        vpmTrace.println(" FILTER : PARAMETERS = "+parametersInTable);
        vpmTrace.println("----------------------");
        
        DataDriverDirectory dictionaryOfAllTheDrivers = (DataDriverDirectory) DataGlobalDirectoryServer.get("DataDriverDirectory");
        // While the Classic VPM1 driver is not running, the start page is launched; a non-null
        // result from it ends the request here, and a null result lets processing continue.
        if (dictionaryOfAllTheDrivers.getCDriver("Classic VPM1").getState() == CDriver.NON_RUNNING)
        {
        	launchPortalResultObject = launchStartPage(startPage, str_loading, theRequestObject, parametersInTable);
        	
        	if (launchPortalResultObject != null)
        		return launchPortalResultObject;
        }
        
        String command = (String) parametersInTable.get("_portalCommandName");
		if (command != null)
	{
        	_CommandName = command;
        	}
        vpmTrace.println("_CommandName = " + _CommandName);
        // Removed so the raw key never reaches the command; it is re-added as _Algorithm only when
        // there are leaves to process.
        String algorithm = (String) parametersInTable.remove("_AlgorithmToApply");
        String dataStoreKey = (String) parametersInTable.get("_portalObject");

        // The store key holds either a single leaf or an array of leaves; a single leaf is wrapped
        // into a one-element array.
        Object o = dataObjectStore.get(dataStoreKey);
        if (!(o instanceof PELeaf[]))
        {
            part = (PELeaf) o;
            if (part != null)
            {
                leafsTableToBeProcessed = new PELeaf[1];
                leafsTableToBeProcessed[0] = part;
            }
        }
        else
        {
            // For an array, the first leaf is the reference part; without an algorithm only that
            // leaf is kept for processing.
            leafsTableToBeProcessed = (PELeaf[]) o;
            vpmTrace.println(" Leaves length = "+((leafsTableToBeProcessed == null)?0:leafsTableToBeProcessed.length));

            part = leafsTableToBeProcessed[0];
            if (algorithm == null)
            {
                leafsTableToBeProcessed = new PELeaf[1];
                leafsTableToBeProcessed[0] = part;
            }
        }

        // Retrieve the root node and the graph id of the selected part
        PELeaf root = null;
        // Title, root and graph id all come from the reference part; the graph id is sent to the
        // command as _graphId.
        if (part != null)
        {
            root = vpmTreeServices.getRootNode(part);
            str_title += root.getNodeIdentifyingString();
            graphId = vpmTreeServices.getGraphId(root);
            parametersInTable.put("_graphId", graphId);
        }

        // Only leaves in the reference part's graph contribute clink arrays. Example: three
        // leaves, two in graph G and one elsewhere, give at most two _NodeList entries and a
        // message naming the third.
        if ((leafsTableToBeProcessed != null) && (algorithm != null))
        {
            parametersInTable.put("_Algorithm", algorithm);

            Vector v_clinkArrays = new Vector();
            // Each ignored leaf's identifying string is appended with a trailing newline.
            String allIgnorednodes = new String();

            for (int i=0; i<leafsTableToBeProcessed.length; i++)
            {
                String leafGraphId = vpmTreeServices.getGraphId(leafsTableToBeProcessed[i]);

                if ((leafGraphId != null) && leafGraphId.equals(graphId))
                {
                    String clinkArray = vpmTreeServices.getClinkArrayAsString(leafsTableToBeProcessed[i]);

                    if (clinkArray != null)
                        v_clinkArrays.addElement(clinkArray);
                }
                else
                    allIgnorednodes += leafsTableToBeProcessed[i].getNodeIdentifyingString()+'\n';
            }

            if (allIgnorednodes.length() > 0)
            {
                String message = str_ignoredParts + "\n" + allIgnorednodes;
                CommonSupport.sendNonAckMessage(0, message);
            }

            // The Vector is copied into a String array because PAList is built from an array.
            String[] clinkArrays = new String[v_clinkArrays.size()];
            v_clinkArrays.copyInto(clinkArrays);
            parametersInTable.put("_NodeList", new PAList(10, clinkArrays));
        }
        parametersInTable.put("_portalPageTitle", str_title);

        String envName = null;
        if (part != null)
        {
            envName = part.getUuid().getEnv();
        }
        else
        {
            envName = "default";
        }


        PortalAccessModel currentPAM = vpmPAMServices.getPAM();
        String commandAlias = (String) parametersInTable.get("_portalButton");

        vpmTrace.println("commandAlias = "+commandAlias);
        PACommandIF currentPACommand = null;
        PACommandsIF currentPACommands = null;

        PAMaskIF currentPAMask = null;

        // No button alias means a first entry: the command named by _CommandName is looked up on
        // the part's spec object, and its hidden _commandKey is copied into the parameters.
        if ((commandAlias == null) && (part != null))
        {
            specObject = currentPAM.getObject(part.getUuid().toFullString(), part.getType().getName(), part.getUuid().getEnv());
        
            vpmTrace.println("_CommandName = " + _CommandName);

            // Only the assignment is guarded by the if; the trace line below runs in every case.
            if(_CommandName != null)
                        currentPACommand = currentPAM.getCommandOnObject(specObject, _CommandName);
                    vpmTrace.println(" commandOnObject = "+currentPACommand);

            if (currentPACommand != null)
            {
                Hashtable hiddenAttr = ((PACommand)currentPACommand).getHiddenAttributes();
                if (hiddenAttr != null)
                {
                    String commandKey = (String) hiddenAttr.get("_commandKey");
                    if ((commandKey != null) && (commandKey.length() > 0))
                    {
                        vpmTrace.println("_commandKey.value = "+commandKey);
                        parametersInTable.put("_commandKey", commandKey);
                    }
                }
            }
            else
            {
                vpmTrace.println(" specObject = "+specObject);
            }
        }

        String ident = null;

        String commandKey = null;
        // A button press supplies the command key; getIdentFromCommandKey turns it into the ident
        // that selects one of the branches below.
        if (commandAlias != null)
        {
                commandAlias.replace('+',' ');
            commandKey = (String) parametersInTable.get("_commandKey");

            vpmTrace.println("commandKey = "+commandKey);

            ident = getIdentFromCommandKey(commandKey); 
            vpmTrace.println("ident = "+ident);
        }
        // Ident -1 closes the page without executing any command.
        if ((ident != null) && (ident.equals("-1")))
        {
            vpmTrace.println(" AdvancedFilterCmd Perform CANCEL ");

            webAddress = protocol + "casta/type.com.lanvebex.catweb.servletservices.servlet.ClosePageServlet";
            CSSRedirectPage theIntRedir = new CSSRedirectPage("wait...", webAddress); 
            CommonSupport.hideWaitingCursor();
            return new ResultObject(theIntRedir.toString());
        }
    // Set only by the -22 branch; after execution it makes the returned volume stream be written
    // to a file.
    boolean save = false;
    
    // Load is two-pass. Without _InterneSource, LoadFilter shows the dialog and re-fires the URL
    // with the chosen path. With it, the file is read here. The command still executes in both
    // passes.
    if ((ident != null) && (ident.equals("-21")))    // Load Filter in Zone      
        {
            // The display key replaces _commandKey for idents -21, -22, -23 and -26; -24 and -25
            // use the apply key instead.
            String theNameValue = (String) parametersInTable.get("_commandKeyDisplay");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

            try
            {
                String sourceFile = (String) parametersInTable.remove("_InterneSource");
                if ((sourceFile != null) && (sourceFile.length() > 0))  // End of Popup
                {
                    String extension = null;

                        // Takes the text after the last dot, so "zone.vlm" gives "vlm" and a name
                        // with no dot is compared whole; the comparison is case-sensitive, so
                        // "zone.VLM" is rejected.
                        extension = sourceFile.substring(sourceFile.lastIndexOf(".")+1);
                        String theExtension = (extension != null) ? extension : "none";
                        boolean acceptable = (theExtension.equals("vlm"));

                        // Verifing the extension is .vlm
                        if(!acceptable)
                        {
                            CommonSupport.sendNonAckMessage(1, str_badExtension);
                        }
                        else
                        {
                    // Every line is re-terminated with "\n", so the last line gains one even if
                    // the file had none; the text is Base64-encoded from its default-charset
                    // bytes.
                    String volumeStream = new String("");
                    try (BufferedReader input = new BufferedReader(new FileReader(sourceFile))) {
                    String line = input.readLine();
                    while(line != null)
                    {
                        volumeStream += line+"\n";
                        line = input.readLine();
                    }
                    }
                    parametersInTable.put("_VolumeStream", CATBase64Utils.encode(volumeStream.getBytes()));
                        }
                }
                else    // Call the Popup to select the file
                {
                    LoadFilter theThread = new LoadFilter(this, theRequestObject);
                    theThread.start();
                }
            }
            catch (Exception e)
            {
                // A read failure is reported, and the command still runs without _VolumeStream.
                e.printStackTrace();
                CommonSupport.sendNonAckMessage(1, str_pbReading);
            }
        }
    else if ((ident != null) && (ident.equals("-22")))    // Save Filter in Volume to file
    {
            String theNameValue = (String) parametersInTable.get("_commandKeyDisplay");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

        save = true;
        // Tells the command to return the volume as _VolumeStreamToSave in the mask's hidden
        // attributes.
        parametersInTable.put("_ToSave", new Boolean(save));
    }
    else if ((ident != null) && (ident.equals("-23")))    // Reset part Filter to flat mode
    {
            String theNameValue = (String) parametersInTable.get("_commandKeyDisplay");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

        parametersInTable.put("_ResetCase", new Boolean(true));
    }
    else if ((ident != null) && (ident.equals("-24")))    // Apply Filter on Zone
    {
            String theNameValue = (String) parametersInTable.get("_commandKeyApply");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

        // Replaces any _NodeList built earlier with the current tree selection under the root, and
        // marks the root filtered before the command runs.
        PELeaf[] treeSelections = vpmTreeServices.getSelectedLeaves(root);
        String[] clinkArrays = new String[treeSelections.length];
        for (int i=0; i<treeSelections.length; i++)
            clinkArrays[i] = vpmTreeServices.getClinkArrayAsString(treeSelections[i]);
        parametersInTable.put("_NodeList", new PAList(10, clinkArrays));

        vpmTreeServices.setNodeAsFiltered(root);
    }

    else if ((ident != null) && (ident.equals("-25")))    // Cancel Filter in Zone
    {
            String theNameValue = (String) parametersInTable.get("_commandKeyApply");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

        // The flag goes to the command, and the local copy makes the page close after execution.
        parametersInTable.put("_CancelCase", new Boolean(true));

        cancelCase = true;
    }
    else if ((ident != null) && (ident.equals("-26")))    // Save Filter in Zone to Volume
    {
            String theNameValue = (String) parametersInTable.get("_commandKeyDisplay");
            if(theNameValue != null)
                parametersInTable.put("_commandKey", theNameValue);

        parametersInTable.put("_SaveZoneCase", new Boolean(true));

        // Do not call popup, but send result Hashtable
    }

    // *** Loop on the next command ***
    vpmTrace.println("## Loop on the next command");

    // Dates conversion
    convertDates(parametersInTable);
    
    // START: Add files content to the parametersInTable object
    String identFilters 	= (String) parametersInTable.get("_IdentFilter");
    // A query file is read only when _IdentFilter is "true", compared case-insensitively, and the
    // name has the .qry extension.
    String queryFileName 	= (String) parametersInTable.get("_QueryFileName");
    try
    {
    	if( (identFilters != null) && (identFilters.toLowerCase().compareTo("true")==0) )
    	{
    		if((queryFileName != null) && (queryFileName.length()>0))
            {
                String extension = null;

                extension = queryFileName.substring(queryFileName.lastIndexOf(".")+1);
                String theExtension = (extension != null) ? extension : "none";
                boolean acceptable = (theExtension.equals("qry"));

                // Verifing the extension is .qry
                if(!acceptable)
                {
                    CommonSupport.sendNonAckMessage(1, str_badExtension);
                }
                else
                {

                    // Unlike the volume stream, the query text is passed as plain text, not
                    // Base64.
                    String queryStream = new String("");
                    try (BufferedReader input = new BufferedReader(new FileReader(queryFileName))) {
                    String line = input.readLine();
                    while(line != null)
                    {
                        queryStream += line+"\n";
                        line = input.readLine();
                    }
                    }
                    parametersInTable.put("_QueryStream", queryStream);
            }
        }
        }	
    }
    catch(Exception e)
    {
        e.printStackTrace();
        CommonSupport.sendNonAckMessage(1, str_pbReading);
    }
    // STOP: Add files content to the parametersInTable object
    
    try {
        
        // Elapsed time is traced in seconds, e.g. 1534 ms is shown as 1.534.
        long currentTime = System.currentTimeMillis();
        // The whole table is the command's input, so the flags set in the ident branches are the
        // only way the chosen action reaches it.
        PAResult paResult = currentPAM.executeCommand(parametersInTable);
        vpmTrace.println("\t executeCommand / ellapsed time = "+((float)(System.currentTimeMillis()-currentTime)/1000.0)+" sec");
        vpmTrace.println(" PAResult on Command selected "+paResult);
        if (paResult != null)
        {

            currentPAMask = paResult.getMask();
            // The saved volume is removed from the mask's hidden attributes and decoded. A path in
            // _InterneSource is written directly; otherwise SaveFilter asks for one in its own
            // thread.
            if (save == true)
            {
                try
                {
                    String volumeStreamToSave = (String) currentPAMask.getHiddenAttributes().remove("_VolumeStreamToSave");
                    if((volumeStreamToSave != null) && (volumeStreamToSave.length() > 0))
                    {
                        String volumeStream = new String(CATBase64Utils.decode(volumeStreamToSave));
                        vpmTrace.println("Volume Stream : \n|"+volumeStream+"|");

                        String saveFile = (String) parametersInTable.remove("_InterneSource");
                        if ((saveFile != null) && (saveFile.length() >= 1))
                        {
                            String providedExtension = null;
                            // ".vlm" is appended when the extension differs: "zone" becomes
                            // "zone.vlm" and "zone.txt" becomes "zone.txt.vlm".
                            providedExtension = saveFile.substring(saveFile.lastIndexOf(".")+1);
                            String theProvidedExtension = (providedExtension != null) ? providedExtension : "none";
                            boolean goodExtension = (theProvidedExtension.equals("vlm"));
                            if (!goodExtension)
                                    saveFile = saveFile + ".vlm";

                            BrowserServices bs = BrowserServices.get();
                            File selectedFile = bs.getFile(saveFile);
                            FileOutputStream dataInFile = bs.newFileOutputStream(selectedFile);
                            dataInFile.write(volumeStream.getBytes());
                            dataInFile.close();
                        }
                        else
                        {
                            SaveFilter theThreadBis = new SaveFilter(this, volumeStream);
                            theThreadBis.start();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure while decoding or writing gives only the saving message; no
                    // stack trace is printed.
                    CommonSupport.sendNonAckMessage(1, str_pbSaving);
                }
            }

            try
            {
                // The command's result object replaces the spec object found earlier; if this call
                // throws, the earlier value is kept.
                specObject = paResult.getObject();
            } catch (Throwable t) {t.printStackTrace();}
            vpmTrace.println(" result on Command selected :");
            vpmTrace.println("\t ShortMessage = "+paResult.getShortMessage());
            vpmTrace.println("\t getLongMessage()= "+paResult.getLongMessage());
            vpmTrace.println("\t maskOnObject() = "+currentPAMask);
            vpmTrace.println("\t getObject() = "+specObject);
            vpmTrace.println("\t haveToRefreshTree() = "+paResult.haveToRefreshTree());
            vpmTrace.println("\t _CommandName = "+_CommandName);
            vpmTrace.println(" result on Command selected "+"isLastStep() = "+paResult.isLastStep()+",  getError() = "+paResult.getError());
	                // The cancel redirect happens only when executeCommand returned a result; a
	                // null result goes on to normal rendering.
	                if ((cancelCase == true))
	                {
	                    vpmTreeServices.setNodeAsUnFiltered(root);
	
	                    vpmTrace.println(" AdvancedFilterCmd Perform CANCEL ");
	
	                    webAddress = protocol + "casta/type.com.lanvebex.catweb.servletservices.servlet.ClosePageServlet";
	                    CSSRedirectPage theIntRedir = new CSSRedirectPage("wait...", webAddress); 
	                    CommonSupport.hideWaitingCursor();
	                    return new ResultObject(theIntRedir.toString());
                }

            // The result goes to the renderer only on an error or on the command's last step.
            if ((paResult.getError() != 0) || ((paResult.isLastStep()) == true))
            {
                parametersInTable.put("_portalResult", paResult);
            }

            // refreshPSN reads its refresh mode, depth and node list from the returned spec
            // object.
            if (paResult.haveToRefreshTree())
            {
                if (specObject != null)
                    refreshPSN(part, specObject);
            }

                    // Commands for the next step come from the mask when there is one, and
                    // otherwise from all commands available on the spec object.
                    if ((currentPACommands == null) && (currentPAMask != null))
            {
                currentPACommands = currentPAMask.getCommands();
                vpmTrace.println("commandsOnObject && maskOnObject = "+currentPACommands);
            }
            else if ((currentPACommands == null) && (specObject != null))
            {
                currentPACommands = currentPAM.getAllCommandsOnObject(specObject);
                vpmTrace.println("commandsOnObject && specObject = "+currentPACommands);
            }
        }

    } catch (Throwable t)
    {
        // Any failure while executing is shown to the user as the throwable's text; the stack
        // trace is printed only while tracing is active.
        if(vpmTrace.getActive())
            t.printStackTrace();
        CommonSupport.sendNonAckMessage(1, t.toString());
    }
    // *** End Loop on the next command ***

        startPage.change(100, str_loading);

        // Output types other than text/html return this empty result.
        theResultObject = new ResultObject(null, "");
        if ((theRequestObject.getOutput()).equals("text/html"))
        {
            vpmTrace.println(" AdvancedFilterCmd Perform : running in text/html");
            
            HTMLrenderHelper theHTMLrenderHelper = HTMLStyleClass.getHTMLRenderHelper(this);
            vpmTrace.println("\n\n\n\n\n part = "+part);
            vpmTrace.println(" specObject = "+specObject);
            vpmTrace.println(" commandsOnObject = "+currentPACommands);
            vpmTrace.println(" maskOnObject = "+currentPAMask);
            
            // These keys give the renderer the current object, spec object, next commands and
            // mask.
            if (part != null)
                parametersInTable.put("_portalObject", dataStoreKey);
            if (specObject != null)
                parametersInTable.put("_portalSpecObject", specObject);
            if (currentPACommands != null)
                parametersInTable.put("_portalCommandsOnObject", currentPACommands);
            if (currentPAMask != null)
                parametersInTable.put("_portalMaskOnObject", currentPAMask);
            
            theResultObject = theHTMLrenderHelper.render(parametersInTable, theRequestObject);
        }

        CommonSupport.hideWaitingCursor();
        return theResultObject;
    }  // perform

    /**
     * Reads Refresh, _Depth and _NodeList from the result object and applies the selected tree
     * operation. Defaults are 5, which collapses the root, and depth 1024. A failure while reading
     * keeps whatever values were read before it.
     */
    private void refreshPSN(PELeaf theTreeSelection, CATISpecObject theExternalParameters)
    {
        int decision = 5;
        int depth = 1024;
        String[] clinkArrays = null;

        PELeaf rootLeaf = vpmTreeServices.getRootNode(theTreeSelection);

        try
        {
            CATISpecAttrKey refreshKey = ((CATSpecObject) theExternalParameters).getAttrKey("Refresh");
            CATISpecAttrKey depthKey = ((CATSpecObject) theExternalParameters).getAttrKey("_Depth");
            CATISpecAttrKey listKey = ((CATSpecObject) theExternalParameters).getAttrKey("_NodeList");

            if(refreshKey != null)
                    decision = ((CATSpecObject) theExternalParameters).getInteger(refreshKey, 0);

            if(depthKey != null)
                    depth = ((CATSpecObject) theExternalParameters).getInteger(depthKey, 0);

            if(listKey != null)
            {
                // List positions are 1-based: a size of 3 reads positions 1, 2 and 3 into slots 0,
                // 1 and 2.
                int length = ((CATSpecObject) theExternalParameters).getListSize(listKey);
                clinkArrays = new String[length];
                for(int i=1; i<=length; i++)
                clinkArrays[i-1] = ((CATSpecObject) theExternalParameters).getString(listKey, i);
            }
        }
        catch (Throwable t) {}

        vpmTrace.println("______________decision "+decision);
        // Modes 1 to 4 act on the leaves named by the clink arrays. Mode 1 re-expands only PENode
        // entries, by collapsing each and then expanding it to the depth. Mode 5 collapses the
        // root, and any other value changes nothing.
        switch(decision)
        {    
            case 1 :    // REFRESH PART
                PELeaf[] treeSelections = vpmTreeServices.getPELeavesFromClinkArray(rootLeaf, clinkArrays);
                for (int i = 0; i < treeSelections.length; i++)
                {
                    if (treeSelections[i] instanceof PENode)
                    {
                        vpmTreeServices.collapseNode((PENode)treeSelections[i]);
                        vpmTreeServices.expandNode((PENode)treeSelections[i], depth);
                    }
                }
                break;

            case 2 :    // UPGRADE PART
                treeSelections = vpmTreeServices.getPELeavesFromClinkArray(rootLeaf, clinkArrays);
                for (int i = 0; i < treeSelections.length; i++)
                vpmTreeServices.mergeNode(treeSelections[i], depth);
                break;

            case 3 :    // REMOVE EXPANSION
                treeSelections = vpmTreeServices.getPELeavesFromClinkArray(rootLeaf, clinkArrays);
                for (int i = 0; i < treeSelections.length; i++)
                removeChildLeaf(treeSelections[i]);
                break;

            case 4 :    // SELECT PART
                treeSelections = vpmTreeServices.getPELeavesFromClinkArray(rootLeaf, clinkArrays);
                vpmTreeServices.selectNodes(treeSelections);
                break;

            case 5 :    // COLLAPSE PART
                if (rootLeaf instanceof PENode)
                vpmTreeServices.collapseNode((PENode)rootLeaf);
                break;
            case 0 :
                break;
            default :
                break;
        }

        // The tree is updated after every mode, including 0 and unknown values.
        vpmTreeServices.updateTree();
    }                  
    
    /**
     * Class used to save the filter volume to a .vlm file.
     *
     */
    private static class SaveFilter extends Thread implements FilenameFilter
    {
        /**
         * Decoded volume text; it is written out as the bytes of the default charset.
         */
        private String toSave;
        /**
         * Used only to reach the localized saving message.
         */
        private final AdvancedFilterCmd owner;

        public SaveFilter(AdvancedFilterCmd caller, String theVolumeStream)
        {
            owner = caller;
            toSave = theVolumeStream;
        }

        /**
         * FileDialog is modal, so setVisible blocks until the user closes it; the path is
         * directory plus file name.
         */
        public void run()
        {
            BrowserServices bs = BrowserServices.get();
            FileDialog selectSave = bs.newFileDialog(CommonSupport.getMainFrame(), "Save Filter", FileDialog.SAVE);
            selectSave.setFilenameFilter(this);
            selectSave.setVisible(true);
            String vlmFile = selectSave.getDirectory()+selectSave.getFile();
            vpmTrace.println("\t Directory = "+selectSave.getDirectory());

            // Dialog cancelled: nothing to save
            if(selectSave.getFile() == null)
                return;

            String providedExtension = null;
            
                // A missing or different extension gets ".vlm" appended, as in the direct save
                // path in perform.
                providedExtension = vlmFile.substring(vlmFile.lastIndexOf(".")+1);
                String theProvidedExtension = (providedExtension != null) ? providedExtension : "none";
                boolean goodExtension = (theProvidedExtension.equals("vlm"));
                if (!goodExtension)
                    vlmFile = vlmFile +".vlm";

            File fileTem = bs.getFile(vlmFile);
            try
            {
                FileOutputStream dataInFile = bs.newFileOutputStream(fileTem);
                dataInFile.write(toSave.getBytes());
                dataInFile.close();
            }
            catch (Exception e)
            {
                // A write failure is reported with the owner's saving message.
                CommonSupport.sendNonAckMessage(1, owner.str_pbSaving);
            }
        }

        /**
         * Accepts any name containing ".vlm" anywhere, so "a.vlm.bak" passes as well.
         */
        public boolean accept(File dir, String name)
        {
            boolean result = false;

            if(name != null)
                result = (name.indexOf(".vlm") != -1);
            vpmTrace.println("\t SaveFilter / name = "+name+", accepted = "+result);

            return(result);
        }
    }

    /**
     * Class used to load the filter from the file.
     *
     */
    private static class LoadFilter extends Thread implements FilenameFilter
    {
            /**
             * The original request; its raw parameters and its history's current URL are reused to
             * re-launch the page.
             */
            private RequestObject myRO;
            private final AdvancedFilterCmd owner;

        public LoadFilter(AdvancedFilterCmd caller, RequestObject theRequestObject)
        {
            owner = caller;
            myRO = theRequestObject;
        }

        /**
         * The chosen path is added to the request's parameters as _InterneSource and the page URL
         * is fired again, so the next perform call with ident -21 reads the file.
         */
        public void run()
        {
            BrowserServices bs = BrowserServices.get();
            FileDialog selectSave = bs.newFileDialog(CommonSupport.getMainFrame(), "Load Filter", FileDialog.LOAD);
            selectSave.setFilenameFilter(this);
                selectSave.setVisible(true);

            String theFile = selectSave.getDirectory()+selectSave.getFile();
            vpmTrace.println("\t theFile = "+theFile+"("+selectSave.getDirectory()+","+selectSave.getFile()+")");

            if(selectSave.getFile() != null)
            {
                // Process here
                vpmTrace.println("******************************************************");

                String setOfParameters = myRO.getParameters();
                Hashtable parametersInTable = owner.getParametersAsHashtable(setOfParameters);
                parametersInTable.put("_InterneSource", theFile);
                parametersInTable.put("ShowStatus", "true");
                parametersInTable.put("toolbar", "false");
                String instanceName = (String) parametersInTable.get("InstanceName");
                // An empty or missing InstanceName defaults to "Filter".
                if((instanceName == null) || (instanceName.length() <= 0))
                    instanceName = "Filter";
                parametersInTable.put("InstanceName", instanceName);
                String theParms = owner.getHashtableAsURLParameters(parametersInTable);
                String currentURL = myRO.getHistory().getCurrent();
                // The query part, from the first "?" onward, is dropped so the rebuilt parameters
                // replace it.
                int point = currentURL.indexOf("?");
                if(point != -1)
                    currentURL = currentURL.substring(0, point);

                String urlToLaunch = currentURL+theParms;
                vpmTrace.println(" urlToLaunch = "+urlToLaunch);

                vpmTrace.println("******************************************************");
                ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper();
                helper.firePortalURLEvent(urlToLaunch);
            }
            // Nothing to process
        }

        /**
         * Same rule as SaveFilter: any name containing ".vlm" is listed.
         */
        public boolean accept(File dir, String name)
        {
            boolean result = false;

            if(name != null)
                        result = (name.indexOf(".vlm") != -1);
            vpmTrace.println("\t LoadFilter / name = "+name+", accepted = "+result);

                return(result);
        }
    }
}
