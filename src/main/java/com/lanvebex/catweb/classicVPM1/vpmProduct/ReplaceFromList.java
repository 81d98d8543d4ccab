/*
 * Handles the replace-component dialog: it resolves the selected leaf or leaves from the object
 * store, drives a portal access model command sequence, and, once that command reports a tree
 * refresh, swaps each old leaf for the chosen component. The first call, with no button pressed,
 * injects the command key of the "LogReplaceFromList.SU" command so that executeCommand starts
 * that sequence; later calls carry the button alias and command key back. On a refresh, perform
 * builds one new leaf, runs executeUpdateGraph for each old leaf, replaces the bookmark links,
 * records the action and stores the new leaves back under the same store key. Cancel, errors and
 * intermediate steps end in a redirect or a rendered page.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.byteToStringService;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle.HTMLStyleReplaceVpmProduct;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <b>Replace component action.</b><br>
 *
 *   <p>This command class is used to replace one existing component with another component.</p>
 *
 */
public class ReplaceFromList extends RequestHelpers implements RequestPerform {
	private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");
	private StartPage startPage;

	/**
	 * Static, so every construction overwrites it from the "protocol" setting for all instances;
	 * it prefixes the close-page redirect URL built on cancel.
	 */
	private static String protocol = " ";


	String str_ConnectServerVPM1 = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.ConnectServerVPM1");
    private static String str_Result_OK = ClassicVPM1Language.getWidgetsString("HTMLStyleLinkWith.Result_OK");
    /**
     * Message placed in the error PAResult when the command throws or an update graph step fails;
     * str_Result_OK is put under "Result" after a completed replacement.
     */
    private static String str_Result_KO = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.Result_KO");
    String str_loading = "Loading...";
	/**
	 * Reads the "protocol" setting from the DataSettingManager registered in the global directory
	 * and stores it in the shared static field.
	 */
	public ReplaceFromList() {
		vpmTrace.println("Constructor ReplaceFromList Object");
		startPage = StartPage.getInstance();
        DataSettingManager dsm = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
        protocol = dsm.get("protocol");
	}

	/**
	 * traitement de la requete de lancement de la fenetre avec le header.
	 *
	 * @param request requete a lancer.
	 *
	 * @return un obje reponse
	 */
	public ResultObject perform(RequestObject request) {
		// The decoded parameter table is enriched with _VpmUuid, _CLink, _UuidFather and possibly
		// _commandKey and then passed as the command input, so these keys replace request values
		// with the same name.
		String params = request.getParameters();
		vpmTrace.println(" ReplaceFromList Perform : PARAMETERS " + params);
		Hashtable hashParams = getDecodedParametersAsHashtable(params);
        convertDates(hashParams);

		 String replaceFromListCommandName = "LogReplaceFromList.SU";
		 PELeaf part = null;
		 String _uuidObject = null;
		 String portalObject = (String)hashParams.get("_portalObject");
		 PELeaf[] oParts = null;

		// The stored value is either one PELeaf or an array of them; a single leaf is wrapped so
		// the replace loop below handles both alike, and part is the first entry, used for
		// context.
		if (portalObject != null) {
			portalObject = URLDecoder.decode(portalObject);
			Object o = dataObjectStore.get(portalObject);
			if (o instanceof PELeaf) {
                oParts = new PELeaf[1];
                oParts[0] = (PELeaf) o;
			}
			else
			{
                oParts =(PELeaf[]) o;
			}
            vpmTrace.println(" Leaves length = "  + (oParts==null?0:oParts.length));

            part = (oParts==null) ? null : oParts[0];
		}
		vpmTrace.println(" ReplaceFromList Perform : part = " + part);

		String envName = "default";
		if (part != null) {
			 envName = part.getUuid().getEnv();
		}
		/****************
		* Look for the matching object in the PortalAccessModel
		****************/
		PortalAccessModel pam = vpmPAMServices.getPAM();
		String commandAlias = (String)hashParams.get("_portalButton");
		vpmTrace.println(" ReplaceFromList Perform : commandAlias = " + commandAlias);

		CATISpecObject specObject = null;
		PACommandIF commandOnObject = null;
		PACommandsIF allCommandsOnObject = null;
		PAMaskIF maskOnObject = null;
		// The first time that we enter here, we must run a special command
		// for initialisation purposes.
		if (commandAlias == null && part != null) {
			vpmTrace.println(" ReplaceFromList Perform : Run a special command for INIT mode");
			_uuidObject = part.getUuid().toFullString();
			hashParams.put("_VpmUuid", _uuidObject);
			specObject = pam.getObject(_uuidObject, part.getType().getName(), part.getUuid().getEnv());
			if(replaceFromListCommandName != null)
			   commandOnObject = pam.getCommandOnObject(specObject, replaceFromListCommandName);
			vpmTrace.println(" ReplaceFromList Perform : commandOnObject = " + commandOnObject);
			if(commandOnObject != null)
			{
				Hashtable ht = ((PACommand)commandOnObject).getHiddenAttributes();
				if(ht != null)
				{
					String _commandKey = (String)ht.get("_commandKey");
					if(_commandKey != null && !_commandKey.equals(""))
					{
						vpmTrace.println(" ReplaceFromList Perform : _commandKey.value = " + _commandKey);
						hashParams.put("_commandKey", _commandKey);
					}
				}
			}
		}
		vpmTrace.println("_uuidObject = " + _uuidObject);
		// _uuidObject is only set in init mode, so later steps keep whatever _VpmUuid the request
		// itself carried.
		if (_uuidObject != null) {
			hashParams.put("_VpmUuid", _uuidObject);
		}

        String cLink = getCLink(part);
		vpmTrace.println("clink = " + cLink);
	    if (cLink != null)
		{
            hashParams.put("_CLink", cLink);
		}
        // The father uuid is looked up only when a leaf was resolved.
        String uuidFather = (part == null) ? null : getFatherUuid(part);
		vpmTrace.println("fatheruuid = " + uuidFather);
        if(uuidFather != null)
		{
	      //Add the uuidfather in the hash
          hashParams.put("_UuidFather", uuidFather);
		}
		String identCommandKey = null;
		PAResult result = null;
		if (commandAlias != null) {
			// Plus signs in the alias become spaces; the command key carried back from the
			// previous step is turned into an ident, where "-1" selects the cancel branch.
			commandAlias = commandAlias.replace('+',' ');
			String commandKey = (String)hashParams.get("_commandKey");
			vpmTrace.println(" ReplaceFromList Perform : commandKey = " + commandKey);
			identCommandKey = getIdentFromCommandKey(commandKey);
			vpmTrace.println(" ReplaceFromList Perform : ident = " + identCommandKey);
		}

		// Cancel redirects to the close-page servlet and runs no command.
		if(identCommandKey != null && identCommandKey.equals("-1"))//CANCEL===========================================
		{
			vpmTrace.println(" ReplaceFromList Perform CANCEL ");
			String pageName = protocol+"casta/type."+"com.lanvebex.catweb.servletservices.servlet.ClosePageServlet";
            CSSRedirectPage page = new CSSRedirectPage("wait...", pageName);
            return new ResultObject(page.toString());
		}
		else
		{
		  /****************
		  * loop on the next command
		  ****************/
            vpmTrace.println(" " + "ReplaceFromList" + " Perform : Loop on the next command");
      	  try {
      	     // Runs the current command step with the full parameter table; the returned mask and
      	     // spec object drive either the replacement below or the next rendered step.
      	     result = pam.executeCommand(hashParams);
      	     vpmTrace.println(" PAResult on Command selected " + result);
      	     if (result != null) {
      	         maskOnObject = result.getMask();
                 // A failure reading the object is only printed, leaving specObject as set in init
                 // mode or null.
                 try{
                    specObject = result.getObject();
      	         } catch(Throwable t){
                    t.printStackTrace();
      			 }
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform : result ShortMessage " + result.getShortMessage());
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform :result getLongMessage() " + result.getLongMessage());
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform :result omaskOnObject() " + maskOnObject);
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform :result result.getObject(); () " + specObject);
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform : result result.haveToRefreshTree(); () " + result.haveToRefreshTree());
                 vpmTrace.println(" " + "ReplaceFromList" + " Perform : result _CommandName :" + replaceFromListCommandName);
                 // A tree refresh that comes with a resulting object starts the swap of the old
                 // leaves for the new component.
                 if(result.haveToRefreshTree() && specObject != null) {
		           PELeaf newPartWithDomain = null;
                   PELeaf[] newPartsWithDomain = null;

                     // For a root leaf (no father) the new leaf is built with the _VpmUuid from
                     // the parameters; otherwise from the spec object alone.
                     if (part != null && part.getFather() == null || specObject == null) {
                        String env = part.getUuid().getEnv();
                        String uuid = part.getUuid().toFullString();
                        String type = part.getType().toString();
                        if (specObject == null ) {
                            specObject = pam.getObject(uuid, type, env);
                        }
                        newPartWithDomain = vpmDataServices.fromSPCToPELeaf(specObject, (String) hashParams.get("_VpmUuid"));
                     } else {
                        newPartWithDomain = vpmDataServices.fromSPCToPELeaf(specObject);
                     }

                    // The same new leaf is used for every old leaf; executeUpdateGraph rewrites
                    // its uuid with the computed clink each time, before the bookmark link is
                    // replaced.
                    newPartsWithDomain = new PELeaf[oParts.length];
                    for (int i=0; oParts!=null && i<oParts.length; i++) {
                        part = oParts[i];
                        result = executeUpdateGraph(pam, part, newPartWithDomain);
                        // On the first failing leaf the parameter table is reduced to the store
                        // key and an error result (a default KO result when the call returned
                        // null) and rendered; leaves already replaced stay replaced and the store
                        // entry is left unchanged.
                        if (result == null || result.getError() != 0) {
                            // Error ...
                            portalObject = (String) hashParams.get("_portalObject");
                            hashParams.clear();
                            hashParams.put("_portalObject",portalObject);
                            hashParams.put("_portalResult", (result != null) ? result : PAResult.error(null, 1, str_Result_KO, null));
                            HTMLrenderHelper renderHelper = HTMLStyleClass.getHTMLRenderHelper(this);
                            return renderHelper.render(hashParams, request);
                        }
                        // The new link keeps the old leaf's placement through its relative
                        // transformation, and the recorded action pairs old and new leaf under
                        // action code 32.
                        newPartsWithDomain[i] = BookmarkTreeManager.getInstance().replaceNoCommittedLink(part, newPartWithDomain);
                        newPartsWithDomain[i].setRelativeTransformation(part.getRelativeTransformation());
                        DataActionRecorder dataActionRecorder = (DataActionRecorder)DataGlobalDirectoryServer.get("DataActionRecorder");
                        dataActionRecorder.record(
                           new RecordableDataAction(
                                (byte) 32,
                                part,
                                newPartsWithDomain[i]
                           )
                        );
                    }
                    hashParams.put("Result", str_Result_OK);
                    // The store key now maps to the array of new leaves, so a later request with
                    // the same _portalObject sees the replaced components; the first old and new
                    // leaves feed the confirmation page.
                    dataObjectStore.put(portalObject, newPartsWithDomain);
                    hashParams.put("OldPELeaf",oParts[0]);
                    hashParams.put("NewPELeaf",newPartsWithDomain[0]);
                    HTMLStyleReplaceVpmProduct replaceHtmlRender = new HTMLStyleReplaceVpmProduct();
                    return replaceHtmlRender.render(hashParams, request);
                 } else
                 if (result.isLastStep() || result.getError() != 0) {
                         hashParams.put("_portalResult", result);
                 }
                 // Commands for the page come from the mask first, then from all commands on the
                 // spec object.
                 if (allCommandsOnObject == null && maskOnObject != null) {
                     allCommandsOnObject =  maskOnObject.getCommands();
                     vpmTrace.println(" ReplaceFromList Perform : commandsOnObject = " + allCommandsOnObject);
                 }
                 if (allCommandsOnObject == null && specObject != null){
                     allCommandsOnObject = pam.getAllCommandsOnObject(specObject);
                     vpmTrace.println(" ReplaceFromList Perform : commandsOnObject = " + allCommandsOnObject);
                 }
      	     }
      	 }
   		catch(Throwable t) {
                 t.printStackTrace();
                 // Any throwable from the command becomes a KO error result shown on the page
                 // instead of propagating.
                 hashParams.put("_portalResult", PAResult.error(null, 1, str_Result_KO, t.toString()));
		 }
		 startPage.change(100,str_loading);
		 // Non-HTML outputs get this empty result; only text/html is rendered.
		 ResultObject resultObject = new ResultObject(null, "");

			if (request.getOutput().equals("text/html")) {
				vpmTrace.println(" ActionBox Perform : running in text/html");
                 HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
                 // Puts back the decoded store key plus the spec object, command list and mask so
                 // the render helper can draw the next step.
                 if (part != null) {
                     hashParams.put("_portalObject", portalObject);
                 }
                 if (specObject != null) {
                     hashParams.put("_portalSpecObject", specObject);
                 }
                 if (allCommandsOnObject != null) {
                     hashParams.put("_portalCommandsOnObject", allCommandsOnObject);
                 }
                 vpmTrace.println("commandsOnObject = " + allCommandsOnObject);
                 if (maskOnObject != null) {
                    hashParams.put("_portalMaskOnObject", maskOnObject);
                 }

                 resultObject = helper.render(hashParams, request);

			}
		 return resultObject;
		}
	}

	/**
     * Returns the clink of the leaf's uuid as a string, or null if there is no leaf.
     *
     * @param  firstNode the leaf
     * @return the clink as a string, or null.
     */
    protected String getCLink(PELeaf  firstNode) {
		// The leaf's uuid must be a CDMAUuid or the cast throws; the clink bytes are turned into
		// text by byteToStringService.seqToString.
		String strClinkInstance = null;
		if (firstNode != null) {
			byte [] clinkInstance = ((CDMAUuid)firstNode.getUuid()).getCLink();
			byteToStringService b_str  = new byteToStringService();
			strClinkInstance = b_str.seqToString(clinkInstance);
		}
		return strClinkInstance;
    }

	/**
	 * Runs the static "UpdateGraph" command to update the product graph for one replaced leaf,
	 * then appends the clink computed by that command to newLeaf's uuid, changing newLeaf in
	 * place. Returns the command result, or null if the command threw, which the caller treats as
	 * a failure.
	 */
	private PAResult executeUpdateGraph(PortalAccessModel pam, PELeaf oldLeaf, PELeaf newLeaf) {
		PAResult result = null;

		Hashtable params = new Hashtable();
		try {
			// A failure to get the UpdateGraph mask is ignored, and the command then runs without
			// a _commandKey.
			PAResult commandResult = pam.getMaskOfstaticCommand("UpdateGraph");
			if (commandResult != null) {
				params.put("_commandKey", commandResult.getIdent());
			}
		}
		catch (Throwable t) {
		}

		Vector vInfoGraph = new Vector();
		// getGraphInfo returns the graph id of the old leaf and fills vInfoGraph with its clinks;
		// with none, _clink is an empty string instead of a list.
		String strGraphID = vpmTreeServices.getGraphInfo(oldLeaf, vInfoGraph);
		params.put("_graphId", strGraphID);
		if (0 != vInfoGraph.size()){
			String[] strClinks = new String[vInfoGraph.size()];
			vInfoGraph.copyInto(strClinks);
			params.put("_clink", new PAList(10,strClinks));
		}
		else
		    params.put("_clink","");

		params.put("_VpmUuid", newLeaf.getUuid().toFullString());
		params.put("_modificationType", "Replace");
		// Marks the change as a replace and asks for a log entry.
		params.put("_insertLog", "1");

		try {
			result = pam.executeCommand(params);
			vpmTrace.println(" PAResult on Command selected " + result);
			if ((result != null) && (result.getError() == 0)) {
				PAMaskIF maskOnObject = result.getMask();
				vpmTrace.println(" ==> ReplaceFromList / Update Graph");
				vpmTrace.println(" Error = " + result.getError());
				vpmTrace.println(" ShortMessage = " + result.getShortMessage());
				vpmTrace.println(" getLongMessage = " + result.getLongMessage());
				vpmTrace.println(" maskOnObject = " + maskOnObject);
				// Mask Analysis - retrieve the clink instance
				PAAttribute rootAttribute = null;
				// Scans the mask for the _ClinkInstance attribute; if none matches, the loop ends
				// with rootAttribute holding the last attribute.
				for (int i = 0;
					i < maskOnObject.getNumberOfAttributes() ;
					i ++) {
					rootAttribute = maskOnObject.getAttribute(i);
					if (rootAttribute.getAttributeName().equals("_ClinkInstance"))
						break;
				}

				String uuid = newLeaf.getUuid().toFullString();
				vpmTrace.println("\t\t _ComputedClink = " + (String)rootAttribute.getProperty("_ComputedClink"));
				// For example, full uuid "U" and computed clink "C" give "UC", parsed back into a
				// CDMAUuid for the new leaf.
				uuid = uuid + (String) rootAttribute.getProperty("_ComputedClink");
				vpmTrace.println("\t\t uuid = " + uuid);
				newLeaf.setUuid(vpmDataServices.toCDMAUuid(uuid));
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}
}
