/*
 * Handles a request that runs a dependency-expansion command on a stored product part and then
 * rebuilds that part's tree with the dependencies the command returns. perform decodes the request
 * parameters, resolves the part and its access model, and fills a parameter table that
 * executeCommand consumes. On a successful last step it clears the tree under the root, rebuilds
 * it from the mask attribute, and re-expands the nodes that had impacts before.
 * SaveImpactExpandedNodes must run before the children are cleared and RestoreImpactExpandedNodes
 * after the rebuild; they share the hImpactsExpandedNodes table. For text/html output the same
 * table is then handed to the HTML render helper.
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
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessManager;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModelIF;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.ExpandTree;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the expand dependencies command on a product node and rebuilds the tree
 * with the dependencies found.
 */

public class ExpandDependencies extends RequestHelpers
   implements RequestPerform {

    /**
     * to send information message to system log
     */
    static private Trace vpmTrace = null;
    static {
        // One trace channel is shared by every instance; a method's trace output and stack traces
        // are printed only when this trace is active.
        vpmTrace = Trace.getInstance("Expand Dependencies");
    }

    private StartPage startPage;
    /**
     * Kept per instance, so a request without _portalCommandName reuses the name set by an earlier
     * request on the same object.
     */
    private String _CommandName = null;
    /**
     * Static, so each construction overwrites the prefix that all instances use to build the
     * close-page URL.
     */
    private static String protocol = " ";
    private String str_Loading = PELanguage.getWidgetsString("Loading_Str");
    /**
     * Maps an upper-cased full UUID string to the ImpactsInPSN vector saved for that node; entries
     * stay across calls, and a later save for the same key replaces the vector.
     */
    private Hashtable hImpactsExpandedNodes = new Hashtable();

    /**
     * the main Constructor
     */
    public ExpandDependencies() {
	vpmTrace.println("Constructor ExpandDependencies Object");
        startPage = StartPage.getInstance();

        DataSettingManager settingManager;
        settingManager = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
        // Reads the protocol prefix from the global setting manager, which is looked up under the
        // key DataSettingManager.
        protocol = settingManager.get("protocol");
   }

    public ResultObject perform(RequestObject requestObject) {
		 
		 CommonSupport.showWaitingCursor();
	 		 
	 		 vpmTrace.println("\n\n\n\n\n");
	 		 vpmTrace.println("----------------------------------------------------------------------");
	 		 vpmTrace.println(" Expand Dependancies");
	
	 		 String parameters = requestObject.getParameters();
	 		 vpmTrace.println("----------------------------------------------------------------------",2);
	 		 vpmTrace.println(" parameters = "+ parameters,2);
	 		 vpmTrace.println("----------------------------------------------------------------------",2);
	 		 vpmTrace.println("\n\n",2);
	 		 
	 		 Hashtable hashtable_args = getDecodedParametersAsHashtable(parameters);
	 		 
	 		 vpmTrace.println("----------------------------------------------------------------------");
	 		 vpmTrace.println(" hashtable_args = "+hashtable_args);
	 		 vpmTrace.println("----------------------------------------------------------------------");
	 		 			
	 		 // A non-null result from the start page is returned at once, so nothing below runs on
	 		 // that request.
	 		 ResultObject startPageResult =  launchStartPage(startPage, str_Loading, requestObject, hashtable_args);
	 		
	 		 if (startPageResult != null) 
	 			 return startPageResult;
	 		 
	 		 String _portalCommandName = (String)hashtable_args.get("_portalCommandName");
	 		 if (_portalCommandName != null) {
	 			 _CommandName = _portalCommandName;
	 		 }
	 		 
	 		 vpmTrace.println("_CommandName = "+_CommandName);
	 		 
	 		 PELeaf  part = null;
	 		 String  _uuidObject = null;
	 		 String  _portalObject = (String)hashtable_args.get("_portalObject");
	 		 
	 		 if(_portalObject != null) {
	 			 _portalObject = URLDecoder.decode(_portalObject);
	 			 part = (PELeaf)dataObjectStore.get(_portalObject);
	 		 }
	 		 
	 		 vpmTrace.println(" part = "+part+" ( dataStoreKey = "+_portalObject+" )");
	 		 
	 		 // With no resolvable part, the access model for the default environment is used.
	 		 String env = (part!=null?part.getUuid().getEnv():"default");
	 		 
	 		 PortalAccessModelIF accessModel = (PortalAccessModelIF) PortalAccessManager.getPortalAccessManager().getPortalAccessModel("Classic VPM1",env);
	 		 // A connection failure is only reported to the client with a non-ack message; the
	 		 // method goes on with the unconnected model.
	 		 if (!accessModel.isConnected()) {
	 			 try {
	 				 accessModel.connect(CommonSupport.getServerHost(), CommonSupport.getClientId());
	 			 }
	 			 catch (Throwable exception) {
	 				 if (vpmTrace.getActive())
	 					 exception.printStackTrace();
	 				 CommonSupport.sendNonAckMessage(1, exception.toString());
	 			 }
	 		 }
	 		 String _portalButton = (String)hashtable_args.get("_portalButton");
	 		 vpmTrace.println(" commandAlias = "+_portalButton);
	 		 vpmTrace.println("\n\n");
	 		 
	 		 CATISpecObject _specObject = null;
	 		 PACommandIF commandOnObject = null;
	 		 PACommandsIF cmds           = null;
	 		 PAMaskIF maskOnObject = null;

	 		 // Initial mode runs only when no button was pressed and the part was found in the
	 		 // data object store; it prepares the arguments that the first command execution
	 		 // needs.
	 		 if( _portalButton == null && part != null) {
	
	 			vpmTrace.println("## Run a special command for INIT mode");

	 			 _uuidObject = part.getUuid().toFullString();
	
	 			 _specObject = accessModel.getObject(_uuidObject, part.getType().getName(), part.getUuid().getEnv());
	
	 			 // Add the last selected geometries to the search
	 			 Vector vSelLinks = new Vector();
	 			 // getGraphInfo fills vSelLinks from the part's father and returns the graph id;
	 			 // the links go out as a PAList, or as an empty string when there are none.
	 			 String graphId = vpmTreeServices.getGraphInfo(part.getFather(), vSelLinks);
	 			 hashtable_args.put("_graphId", graphId);
	 			 if (vSelLinks.size() != 0) {
	 				 String[] clinks = new String[vSelLinks.size()];
	 				 vSelLinks.copyInto(clinks);
	 				 hashtable_args.put("_clink", new PAList(10, clinks));
	 			 }
	 			 else
	 				 hashtable_args.put("_clink", "");
	 			vpmTrace.println("_CommandName = "+_CommandName);
	
	 			// ask the access model the Command Object
	 			//
	 			if (_CommandName != null)
	 			 commandOnObject = ((PortalAccessModel) accessModel).getCommandOnObject(_specObject, _CommandName);
	
	 			vpmTrace.println(" commandOnObject = "+commandOnObject);
	
	 			// just to be Sure that the mask gets the attribute Values defined in the Command
	 			//
	 			if (commandOnObject != null) {
	 				// Get the StringASCII String that ask for Export ( the _command Feed by the Desktop
	 				//
	 				Hashtable commandAttr = ((PACommand)commandOnObject).getHiddenAttributes();
	
	 				// A non-empty _commandKey hidden on the command is copied into the arguments
	 				// so the mask receives the values defined by the command.
	 				if (commandAttr != null ) {
	 				 String _commandKey = (String)commandAttr.get("_commandKey");
	 				 if(_commandKey != null && !_commandKey.equals("")) {
	 					 vpmTrace.println("_commandKey.value = "+_commandKey);
	 					 hashtable_args.put("_commandKey", _commandKey);
	 				 }
	 				}
	 			} else {
	 				vpmTrace.println(" specObject = "+_specObject);
	 			}
	 			if (cdmaProperties.getBoolean("MaskRequired")) {
	 				hashtable_args.put("_XMLVersion", "1.00");
	 			}
	 		}
	 		 vpmTrace.println("_uuidObject = "+_uuidObject);
	
	 		 // Only set in initial mode, since _uuidObject stays null when a button was pressed.
	 		 if(_uuidObject != null)
	 			hashtable_args.put("_docUUID", _uuidObject);
	 		// Case of User Action on the AWT or HTML Components
	 		//
	 		String          ident      = null;
	 		 String           commandKey = null;
	
	 		 if(_portalButton != null) {
	
	 			// The button value arrives with '+' for spaces, so it is restored before use.
	 			_portalButton = _portalButton.replace('+', ' ');
	
	 			commandKey = (String)hashtable_args.get("_commandKey");
	
	 			vpmTrace.println("commandKey = "+commandKey);
	
	 			// The ident is derived from _commandKey; an ident of -1 means cancel.
	 			ident = getIdentFromCommandKey(commandKey);
	
	 			vpmTrace.println("ident = "+ident);
	 		}

	 		 // cancel: close the page
	 		 if (ident != null && ident.equals("-1") ) {
	 			 
	 			 vpmTrace.println(" ExpandDependencies Perform CANCEL ");    
	 			 // Cancel redirects to the close-page servlet, and the waiting cursor is hidden
	 			 // before returning because the normal end of the method is skipped.
	 			 String url = protocol+"casta/type.com.lanvebex.catweb.servletservices.servlet.ClosePageServlet";
	 			 CSSRedirectPage redirectPage = new CSSRedirectPage("wait...", url);
	 			 CommonSupport.hideWaitingCursor();
	 			 return new ResultObject( redirectPage.toString() ); 
	 		 }
	
	 		// loop on the _command
	 		//
	 		vpmTrace.println("\n\n");
	 		vpmTrace.println("## Loop on the next command");
			 try {

				 // Set on every execution, just before the argument table is passed to
				 // executeCommand.
				 hashtable_args.put("_selectRequired", "True");
				 // Perform the Command

				 vpmTrace.println(" >> Before accessModel).executeCommand()");

				 vpmTrace.println(" hashtable_args = "+hashtable_args);
				 vpmTrace.println("\n");

				 long startTime = System.currentTimeMillis();

				 PAResult dialogBoxResult =
						((PortalAccessModel)accessModel).executeCommand(hashtable_args);

				 // The elapsed time is logged in seconds, e.g. 2500 ms is shown as 2.5 sec.
				 vpmTrace.println("\t executeCommand / ellapsed time = " +
										 (float) (System.currentTimeMillis() - startTime) / 1000.0 + " sec");

				 vpmTrace.println(" PAResult on Command selected "+dialogBoxResult);
				 if (dialogBoxResult != null) {

					 maskOnObject = dialogBoxResult.getMask();
					 try {
						 _specObject = dialogBoxResult.getObject();
					 } catch (Throwable ex) {
						 ex.printStackTrace();
					 }

					 vpmTrace.println(" result on Command selected :");
					 vpmTrace.println("\t ShortMessage = "+dialogBoxResult.getShortMessage());
					 vpmTrace.println("\t getLongMessage()= "+dialogBoxResult.getLongMessage());
					 vpmTrace.println("\t maskOnObject() = "+maskOnObject);
					 vpmTrace.println("\t getObject() = "+_specObject);
					 vpmTrace.println("\t haveToRefreshTree() = "+dialogBoxResult.haveToRefreshTree());
					 vpmTrace.println("\t _CommandName = "+_CommandName);
					 vpmTrace.println(" result on Command selected isLastStep() = "+
											dialogBoxResult.isLastStep()+",  getError() = "+
											dialogBoxResult.getError());
					 String str = PELanguage.getWidgetsString("NumberOfDependencies");
					 // Error codes 0 and -2 both go through the success path; only the last step
					 // rebuilds the tree.
					 if (dialogBoxResult.getError() == 0 || dialogBoxResult.getError() == -2) {
						 // Will Get the next  Command
						 if (dialogBoxResult.isLastStep()) {            
							 hashtable_args.put("_portalResult", dialogBoxResult);               
							 // The old tree is dropped here: the expanded impact nodes are saved
							 // first, because setChildren(null) removes the children that
							 // SaveImpactExpandedNodes walks.
							 PENode rootNode = (PENode)vpmTreeServices.getRootNode(part);
							 ExpandTree et = new ExpandTree(null);
							 PELeaf[] newChildren;
							 int iSelected = 0;
							 BookmarkTreeManager btm = BookmarkTreeManager.getInstance();
							 boolean bShow = true;
							 SaveImpactExpandedNodes(rootNode);
							 rootNode.setChildren(null);
							 if (btm.isOpen(rootNode)) {
							 	 btm.closeNode(rootNode, bShow);
							 }
							 // A null mask gives zero attributes, so the loop is skipped and
							 // vResult stays null.
							 int nbAttributes = (maskOnObject == null) ? 0 : maskOnObject.getNumberOfAttributes();


							 PAAttribute anAttr;
							 Vector vResult = null;

							 for (int i=0; i< nbAttributes; i++) {

								 anAttr = maskOnObject.getAttribute(i);

								 vpmTrace.println("\t anAttr["+i+"] = "+anAttr.getAttributeName());

								 // Only the first attribute named _ExpandDependenciesInstance is
								 // used to build the tree; the loop stops there.
								 if(anAttr.getAttributeName().equals(
												"_ExpandDependenciesInstance")){
									 // get selection of impacted parts from the mask
									 vResult = et.buildTree(rootNode, anAttr,"_ExpandedDependencies", true);
									 break;
								 }

							 }

							 if (vResult != null) {
								 // buildTree returns the new children in element 0 and the nodes
								 // to select in element 1.
								 newChildren = (PELeaf[])vResult.elementAt(0);

								 if (newChildren != null  && newChildren.length > 0) {
									 vpmTrace.println("\t newChildren.length = "+
															newChildren.length);
									 if (vpmTrace.getActive())
									 	 vpmTreeServices.dumpTree(newChildren[0].getFather());
									// The root is expanded before the impact nodes are restored,
									// so that the restore walk finds the rebuilt children.
									vpmTreeServices.expandRoot(btm, rootNode);
									RestoreImpactExpandedNodes(rootNode);
									PELeaf[] selNodes = vpmTreeServices.getNodesToSelect(rootNode, (PELeaf[])vResult.elementAt(1));
									iSelected = selNodes.length;
									btm.update();
									 // Compute and Show the Message
									btm.setSelection(selNodes);
								} 
							} 
							// The subtitle is the localized prefix, the count and the localized
							// label; with 3 selected nodes it is prefix + "3 " + label, and with
							// no new children the count stays 0.
							str = str+iSelected+" "+PELanguage.getWidgetsString("Selection_Count");
							hashtable_args.put("_portalPageSubTitle", str);
							btm.displayMessage(str);

							if (cmds == null && maskOnObject != null) {
								cmds         = maskOnObject.getCommands();    
								vpmTrace.println("commandsOnObject && maskOnObject = "+cmds);
							}
							// Clearing the mask keeps it out of the render arguments, and lets the
							// fallback below take the commands from the spec object when cmds is
							// still null.
							maskOnObject = null;
						 }
					 } else if (dialogBoxResult.getError() != 0  ) { 
						 // On any other error the result is still passed to the page, and the
						 // subtitle ends with a question mark instead of a count.
						 hashtable_args.put("_portalResult", dialogBoxResult);               
						 hashtable_args.put("_portalPageSubTitle", str+"?");
					 }
					

					 // Commands come from the mask if one remains, otherwise from all commands on
					 // the spec object; an already set cmds is kept.
					 if (cmds == null && maskOnObject != null) {
						 cmds = maskOnObject.getCommands();
						 vpmTrace.println("commandsOnObject && maskOnObject = "+cmds);
					 } else if (cmds == null && _specObject != null) {
						 cmds =  ((PortalAccessModel) accessModel).getAllCommandsOnObject(_specObject);
						 vpmTrace.println("commandsOnObject && specObject = "+cmds);
					 }


				 }
			 } catch (Throwable ex) {
				 // Any failure while executing or rebuilding is reported to the client, and the
				 // page is still rendered below.
				 if (vpmTrace.getActive()) ex.printStackTrace();
				 CommonSupport.sendNonAckMessage(1, ex.toString());
			 }

	 
	 		 startPage.change(100, str_Loading); 
	 		 // For output other than text/html this empty result is returned and nothing is
	 		 // rendered.
	 		 ResultObject resultObject = new ResultObject( null,"" );
	 		 if (requestObject.getOutput().equals("text/html")) {
	 			 vpmTrace.println(" ExpandDependencies Perform : running in text/html");
	 			 HTMLrenderHelper htmlrenderhelper = HTMLStyleClass.getHTMLRenderHelper(this);
	 			 vpmTrace.println("\n\n\n\n\n part = "+part);
	 			 vpmTrace.println(" specObject = "+_specObject);
	 			 vpmTrace.println(" commandsOnObject = "+cmds);
	 			 vpmTrace.println(" maskOnObject = "+maskOnObject);
	 			 // Only values that were resolved are put into the arguments for the render
	 			 // helper, which receives the whole table.
	 			 if (part != null)
	 				 hashtable_args.put("_portalObject", _portalObject);
	 			 if (_specObject != null)
	 				 hashtable_args.put("_portalSpecObject", _specObject);
	 			 if (cmds != null) {
	 				 hashtable_args.put("_portalCommandsOnObject", cmds);
	 			 }
	 			 if (maskOnObject != null) {
	 				 hashtable_args.put("_portalMaskOnObject", maskOnObject);   
	 			 }
	 			 resultObject = htmlrenderhelper.render(hashtable_args,requestObject);
	 			
	 		 }
	 		 
	 		 // Every path that reaches this point hides the waiting cursor once before returning.
	 		 CommonSupport.hideWaitingCursor();
    		 return resultObject;
    }
    
    /**
     * save the impact(psns) node which have subnodes, so that we can restore it
     * which it becomes visible.
     * This is become necessary because the new tree does not any more contain nodes
     * that have psns and plus sign.
     * 
     * @param rootNode
     */
    private void SaveImpactExpandedNodes(PENode rootNode ) {
    	// Walks the tree depth first and records only nodes without children; every child is cast
    	// to PENode, so each leaf in the tree must be one.
    	PELeaf[] children = rootNode.getChildren();
    	if (children == null || children.length == 0) {
    		// A leaf is recorded only when its ImpactsInPSN vector is non-empty, keyed by its
    		// upper-cased full UUID so that the lookup after the rebuild matches even when the
    		// node object has been replaced.
    		Vector vImpacts = (Vector)rootNode.getSystemProperty("ImpactsInPSN");
    		String sNode =  rootNode.getUuid().toFullString().toUpperCase();    		
    		if (vImpacts != null && vImpacts.size() > 0) 
    			hImpactsExpandedNodes.put(sNode, vImpacts);
    	}
    	else {
    		for (int i = 0; i < children.length; i++) {
    			SaveImpactExpandedNodes((PENode)children[i]);
    		}
    	}
    }

    /**
     * if a node where uuid is saved in the hashtable is found, that node will be
     * expanded.
     * 
     * @param rootNode
     */
    private void RestoreImpactExpandedNodes(PENode rootNode) {
    	// Uses the same upper-cased key as the save step, so a rebuilt node with the same UUID
    	// finds the saved vector.
    	String sNode =  rootNode.getUuid().toFullString().toUpperCase();    	    	
    	Vector vImpacts = (Vector)hImpactsExpandedNodes.get(sNode);
    	if (vImpacts != null && vImpacts.size() > 0) {    		
    		rootNode.putSystemProperty("ImpactsInPSN", vImpacts);
    		// The saved impacts are put back on the node before expanding it one level, so the
    		// expansion can use them.
    		vpmTreeServices.expandNode(rootNode, 1);
    	}
    	// Children are read after the expansion, so nodes added by expandNode are visited too and
    	// can be restored in turn.
    	PELeaf[] children = rootNode.getChildren();
    	for (int i = 0; children != null && i < children.length; i++) {
    		RestoreImpactExpandedNodes((PENode)children[i]);
    	}    	
    }
}
