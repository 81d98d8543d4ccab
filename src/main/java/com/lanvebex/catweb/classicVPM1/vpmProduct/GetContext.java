/*
 * Serves a portal request that finds and shows the context of a selected part. perform decodes the
 * request parameters and resolves the part from dataObjectStore. On a first call it prepares
 * command arguments, then runs the portal access model command. When that command reports its last
 * step, perform asks getRootForContext for a root node, rebuilds the tree below it from the mask,
 * and selects nodes in the tree or opens a graph. Finally it renders the HTML result.
 * _CommandName, the two virtual nodes and newGraphCreated live on the instance, so they carry over
 * between calls; getRootForContext sets newGraphCreated, and perform reads it afterwards.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommand;
import com.lanvebex.catweb.accessmodel.data.PACommandIF;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.ConfigDisplayManager;
import com.lanvebex.catweb.cdmaBOM.ExpandTree;
import com.lanvebex.catweb.cdmaBOM.byteToStringService;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.TreeIF;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.TreeServices;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.util.Hashtable;
import java.util.Vector;

public class GetContext extends RequestHelpers implements RequestPerform {
	   /**
	    * One static trace channel is shared by every instance; dumps and stack traces below are
	    * gated on its getActive flag.
	    */
	   private static Trace vpmTrace=Trace.getInstance("VPMGetContext");

		 /**
		  * The field is static, so each constructed instance overwrites it with the current
		  * "protocol" setting.
		  */
		 private static String protocol =" ";
	    /** Reference on the StartPage. */
	    private StartPage startPage;
	    /**
	     * Holds the last non-null _portalCommandName seen by this instance, so a later callback
	     * without that parameter reuses the earlier command name.
	     */
	    private String _CommandName =null;
	    /**
	     * Label passed to launchStartPage and again when progress is set to 100 at the end of
	     * perform.
	     */
	    private String str_Loading = PELanguage.getWidgetsString("Loading_Str");
	    /**
	     * Prefix of the virtual configuration node's name, followed by the part's identifying
	     * string.
	     */
	    private String Str_Context_For =" Context for ";
	    
	    /**
	     * Created once, on the first init call that has a part, then reused; its hash code feeds
	     * _GraphIdNew, and the context root is taken as its first child.
	     */
	    private PENode virtualCfgNode = null;
		/**
		 * PART_LIST node that getRootForContext fills with the uuid and name parsed from the _Root
		 * property, and that becomes the parent of virtualCfgNode.
		 */
		private PENode virtualRootNode = null;
		/**
		 * perform resets this before calling getRootForContext, which sets it true only after
		 * building a new virtual tree; it decides whether the PSN graph is launched.
		 */
		private boolean newGraphCreated = false;
	    

	    /**
	     * Takes the StartPage singleton and reads "protocol" through the DataSettingManager
	     * registered in DataGlobalDirectoryServer, which must be present for the next call to
	     * succeed.
	     */
	    public GetContext() {
	        vpmTrace.println("Constructor GetContext Object");
	        startPage = StartPage.getInstance();

	        
	        DataSettingManager smanager = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
    		protocol = smanager.get("protocol");
	    }

	    public ResultObject perform(RequestObject request) {
			// Read once per request; true sends the result to the PSN graph instead of the
			// bookmark tree, both here and in getRootForContext.
			boolean loadInGraph = vpmTreeServices.isLoadPSNInGraph();
			
	        
	        // The waiting cursor shown here is hidden just before the rendered result is returned.
	        CommonSupport.showWaitingCursor();
	        	       
	        vpmTrace.println("==>GetContext::Perform");
	        
	        // decode all parameters
	        Hashtable hashtable_args = getDecodedParametersAsHashtable(request.getParameters());
	        //method stopped if result is not null
	    	ResultObject result = launchStartPage(startPage,str_Loading,request,hashtable_args);
	    	// A non-null result means the start page handled this request itself, so it is
	    	// returned without running any command.
	    	if(result!=null){
	    		return result;
	    	}
	        // Only a non-null value replaces the stored command name.
	        String commandName = (String)hashtable_args.get("_portalCommandName");
            if (commandName!=null)
            	_CommandName=commandName;
            vpmTrace.println("_CommandName = "+_CommandName);
	        
	        // check if object name into hashtable
	        PELeaf part = null;
	        
	        
	        // The key is URL-decoded before the lookup; when _portalObject is absent, part stays
	        // null and no init arguments are prepared.
	        String dataStoreKey = (String)hashtable_args.get("_portalObject");
	        if(dataStoreKey != null){
	        	dataStoreKey = URLDecoder.decode(dataStoreKey);
	        	part = (PELeaf) dataObjectStore.get(dataStoreKey);
	        }
	        vpmTrace.println(" part = "+part+" ( dataStoreKey = "+dataStoreKey+" )");
	        
	        // Without a part the default product is used; with one, the product is the name of the
	        // part's getFrom() source, and that name selects the access model.
	        String productName = vpmPAMServices.CLASSIC_VPM1;
	        if (part!=null)
	        	productName = part.getFrom().getName();
	        
	        PortalAccessModel pam = vpmPAMServices.getPAM(productName);
   
	        // A missing _portalButton marks the first call in; later callbacks carry the button
	        // alias.
	        String commandAlias= (String)hashtable_args.get("_portalButton");
	        vpmTrace.println(" commandAlias = "+commandAlias);
	        vpmTrace.println("\n\n");
	        CATISpecObject specObject = null;
	        PACommandIF commandOnObject = null;
	        PACommandsIF commandsOnObject = null;
	        PAMaskIF maskOnObject = null;
	        // Get Call back - button name (if null that means that it is the first time call in, so it is not a call back)
			if ((commandAlias == null) && (part != null)) {
	        	// Init mode runs only when there is no button and a part was found; it fills
	        	// hashtable_args with the keys the command needs.
	        	vpmTrace.println("## Run a special command for INIT mode");
	        	// The full uuid string is both passed to the command as _VpmUuid and used, with
	        	// the type name and the uuid's environment, to fetch the spec object.
	        	String uuid_vpm = part.getUuid().toFullString();
	        	hashtable_args.put("_VpmUuid", uuid_vpm);
	        	specObject = pam.getObject(uuid_vpm, part.getType().getName(),part.getUuid().getEnv());
	        	
	        	// _GraphId is added only when the part belongs to a graph.
	        	String graphID =  vpmTreeServices.getGraphId(part);
	        	if(graphID!=null)
	        		hashtable_args.put("_GraphId", graphID); 
	        	
	        	// Because the virtual nodes are kept on the instance, _GraphIdNew is only sent on
	        	// the first init call; a hash code of -42 gives "42".
	        	if(virtualRootNode==null){
	        		PEType partType = vpmTypeServices.get(productName).getType("PART_LIST");
	    			PEType typeCfg = vpmTypeServices.get(productName).getType("TEMP_CONFIG_HANDLER");
	    			// The nodes are created with an empty string array and no parent.
	    			String[] tab = new String[0];
	    			virtualRootNode = new PENode(null, partType, tab, null) ;
	    			virtualCfgNode = new PENode(null, typeCfg, tab, null) ;
	    			hashtable_args.put("_GraphIdNew", new Integer(Math.abs(virtualCfgNode.hashCode())).toString());
	        	}
	        			
	        	vpmTrace.println("_CommandName = "+_CommandName);
	        	// Without a known command name no command is looked up, and the else branch below
	        	// only traces the spec object.
	        	if (_CommandName != null) {
	        		commandOnObject = pam.getCommandOnObject(specObject, _CommandName);
	        	}
	        	vpmTrace.println(" commandOnObject = "+commandOnObject);
	        	if (commandOnObject != null) {
	        		// A non-empty _commandKey hidden attribute is forwarded to the command; null
	        		// or "" values are skipped.
	        		Hashtable hiddenAttrs = ((PACommand)commandOnObject).getHiddenAttributes();
	        		if (hiddenAttrs != null) {
	        			String _commandKey_Value =(String) hiddenAttrs.get("_commandKey");
	        			if (_commandKey_Value!=null && !_commandKey_Value.equals("")){
	        				vpmTrace.println("_commandKey.value = "+_commandKey_Value);
	        				hashtable_args.put("_commandKey", _commandKey_Value);
	        			}
	        		}
	        	}
	        	else {
		        	vpmTrace.println(" specObject = "+specObject);
	        	}
	        	// The MaskRequired property decides whether _XMLVersion "1.00" is sent.
	        	if(cdmaProperties.getBoolean("MaskRequired")){
	        		hashtable_args.put("_XMLVersion","1.00");
	        	}
	        }
			String ident = null;
			// check if commandName
			if (commandAlias != null) {
				commandAlias.replace('+',' ');
				// search ident
				String commandKey_Value = (String)hashtable_args.get("_commandKey");
				vpmTrace.println("commandKey = "+commandKey_Value);
				ident = getIdentFromCommandKey(commandKey_Value);
				vpmTrace.println("ident = "+ident);
			}
	        
			vpmTrace.println("\n\n");
	        vpmTrace.println("## Loop on the next command");
	        // Any Throwable from the command or the tree work is reported through
	        // sendNonAckMessage with code 1, and rendering below still runs.
	        try {
	        	vpmTrace.println(" >> Before accessModel).executeCommand()");
	        	vpmTrace.println(" hashtable_args = "+hashtable_args);
	        	vpmTrace.println("\n");
	        	// Elapsed milliseconds are divided by 1000 for the trace, so 1500 ms prints as 1.5
	        	// sec.
	        	long _start = System.currentTimeMillis();
	        	// EXECUTE COMMAND	        	
	            PAResult resultOnCommand = pam.executeCommand(hashtable_args);
	            vpmTrace.println("\t executeCommand / ellapsed time = "+ ((float)(System.currentTimeMillis() - _start)/1000.0)+" sec");
	            vpmTrace.println(" PAResult on Command selected "+resultOnCommand);
	            if (resultOnCommand != null)
				{
	                maskOnObject = resultOnCommand.getMask();
	                
	                // Wrapped on its own so that a failure in getObject keeps the earlier
	                // specObject and does not skip the steps below.
	                try{
	                    specObject = resultOnCommand.getObject();
	                }catch(Throwable e){e.printStackTrace();}
	                
	                // for trace !!!!!
	                vpmTrace.println(" result on Command selected :");
	                vpmTrace.println("\t ShortMessage = "+resultOnCommand.getShortMessage());
	                vpmTrace.println("\t getLongMessage()= "+resultOnCommand.getLongMessage());
	                vpmTrace.println("\t maskOnObject() = "+maskOnObject);
	                vpmTrace.println("\t getObject() = "+specObject);
	                vpmTrace.println("\t haveToRefreshTree() = "+resultOnCommand.haveToRefreshTree());
	                vpmTrace.println("\t _CommandName = "+_CommandName);
	                vpmTrace.println(" result on Command selected isLastStep() = "+
	                                resultOnCommand.isLastStep()+", "+
	                                " getError() = "+resultOnCommand.getError());
	
	                // Any error code other than 0 and -2 only stores the result for rendering; -2
	                // is handled like success and can still reach the last-step branch.
	                if ((resultOnCommand.getError() != 0) && (resultOnCommand.getError() != -2)) {
	                	hashtable_args.put("_portalResult", resultOnCommand);
	                }
	                else if (resultOnCommand.isLastStep()) {

	                	// last step: get selections and expand
	                	PENode nodeToRoot = null;
	                	
	                	//Expand the current tree
	                	BookmarkTreeManager treeManager = BookmarkTreeManager.getInstance();
	                	hashtable_args.put("_portalResult", resultOnCommand);
	                	PAMaskIF maskOnCommand = resultOnCommand.getMask();
	                	
	                	// Reset so that only a tree built during this request can launch the
	                	// graph.
	                	newGraphCreated = false;
	                	// Returns the part's existing root when the graph ids match, a freshly
	                	// built virtual tree otherwise, or null.
	                	nodeToRoot = getRootForContext(part, maskOnCommand, virtualRootNode, virtualCfgNode);
	                	
	                	if (nodeToRoot != null) {
		                	
		                	ExpandTree expandTree = new ExpandTree(null);
		                	PENode root = nodeToRoot;
		                	// Children are cleared so that buildTree fills the root again; the
		                	// root may belong to a new tree.
		                	root.setChildren(null);// It can be a new tree 
		                	
		                	// An open root is closed before it is rebuilt.
		                	if (treeManager.isOpen(root))
							{
								treeManager.closeNode(root, true);
				 			}
		        			
		        			
		        			
		        			PENode rootToExpand = root;
		        			String treeStyle = "_ExpandedDependencies";
		        			
		        			int i;
		        			PAAttribute anAttr= null;
		        			
		        			Vector container = null;
		        			
		        			// Only the first attribute named _ExpandDependenciesInstance is used;
		        			// buildTree returns a Vector whose element 0 holds the new children
		        			// and element 1 the leaves to select.
		        			for (i = 0; i < maskOnCommand.getNumberOfAttributes(); i++)
		        			{
		        				anAttr = maskOnCommand.getAttribute(i);
		        				vpmTrace.println("\t anAttr["+i+"] = "+anAttr.getAttributeName());
		        				if (anAttr.getAttributeName().equals("_ExpandDependenciesInstance"))
		        				{
		        					container = expandTree.buildTree(rootToExpand, anAttr, treeStyle, true);
		        					break;
		        				}
		        			}
		        			if (container != null)
		        			{
		        				PELeaf[] newChildren = (PELeaf[])container.elementAt(0);
		    					if (newChildren != null && newChildren.length > 0)
		    					{
		    						vpmTrace.println("\t newChildren.length = "+newChildren.length);
		    						// The dump starts from the father of the first new child and
		    						// runs only when tracing is active.
		    						if (vpmTrace.getActive())
		    							vpmTreeServices.dumpTree(newChildren[0].getFather());

				        			vpmTreeServices.expandRoot(treeManager, root);
				        			
				        			PELeaf[] nodesToSelect = vpmTreeServices.getNodesToSelect(rootToExpand,(PELeaf[])container.elementAt(1));
				        			// The graph opens only when graph mode is on and
				        			// getRootForContext built a new tree in this request;
				        			// otherwise the tree view is refreshed and the selection
				        			// applied.
				        			if(loadInGraph && newGraphCreated)
				        		    	vpmTreeServices.launchPSNGraph(virtualCfgNode, nodeToRoot, nodesToSelect);
				        			else{
					        			treeManager.update();
					        			treeManager.setSelection(nodesToSelect);
				        			}
		    					}
		        			}
		        			
		                	
	            		}

		    			// The message is shown whenever a root was found, even if nothing was
		    			// expanded below it.
		    			if (nodeToRoot != null)
		    				treeManager.displayMessage(PELanguage.getWidgetsString("Context_Found")+nodeToRoot.getNodeIdentifyingString());
	                    
	                 // so no more command
	                    if ((commandsOnObject == null) && (maskOnObject != null)) {
	                        // The mask's commands are kept here because the mask itself is cleared
	                        // next.
	                        commandsOnObject = maskOnObject.getCommands();
	                        vpmTrace.println("commandsOnObject && maskOnObject = "+commandsOnObject);
	                      }
	                	
	                	
	                	
	                	  // After the last step no mask is passed to rendering, only the commands
	                	  // taken from it.
	                	  maskOnObject = null;
	                }
	                // Commands come from the mask when there is one, else from all commands on the
	                // spec object.
	                if ((commandsOnObject == null) && (maskOnObject != null)) {
                        commandsOnObject = maskOnObject.getCommands();
                        vpmTrace.println("commandsOnObject && maskOnObject = "+commandsOnObject);
                    }
                    else if ((commandsOnObject == null) && (specObject != null)) {
                        commandsOnObject = pam.getAllCommandsOnObject(specObject);
                        vpmTrace.println("commandsOnObject && specObject = "+commandsOnObject);
                    }
	            }
	        }
	        catch (Throwable ex)
	        {
	        	// stack trace
	        	if(vpmTrace.getActive())
	        		ex.printStackTrace();
	        	CommonSupport.sendNonAckMessage(1, ex.toString());
	        }
	                

			// Progress is set to 100 whether or not the command failed.
			startPage.change(100, str_Loading);
	        // When the output is not text/html, this empty result is what gets returned.
	        ResultObject ro = new ResultObject(null,"");
	        
	        // check if output text/html
	        if (request.getOutput().equals("text/html"))
	        {
	        	vpmTrace.println(" GetContext Perform : running in text/html");
	            HTMLrenderHelper renderHelper = HTMLStyleClass.getHTMLRenderHelper(this);
				
	            vpmTrace.println("\n\n\n\n\n part = "+part);
	            vpmTrace.println(" specObject = "+specObject);
	            vpmTrace.println(" commandsOnObject = "+commandsOnObject);
	            vpmTrace.println(" maskOnObject = "+maskOnObject);
	          
	            // The decoded store key is put back so that rendering can refer to the same part.
	            if(part!=null)
	            	hashtable_args.put("_portalObject", dataStoreKey);
	      
	            if (specObject != null)
	              hashtable_args.put("_portalSpecObject", specObject);
	            if (commandsOnObject != null)
	              hashtable_args.put("_portalCommandsOnObject", commandsOnObject);
	            if (maskOnObject != null)
	              hashtable_args.put("_portalMaskOnObject", maskOnObject);
	            // The spec object, commands and mask are handed to the renderer as hashtable
	            // entries.
	            ro = renderHelper.render(hashtable_args, request);
				
	       }
	       CommonSupport.hideWaitingCursor();

	       return ro;
	    }
	  /**
	   * Returns the node to use as context root and, when it builds a new virtual tree, sets
	   * newGraphCreated.
	   */
	  private PENode getRootForContext(PELeaf part, PAMaskIF maskOnObject, PENode virtualRootNode, PENode virtualCfgNode){
		    boolean loadInGraph = vpmTreeServices.isLoadPSNInGraph();
		    PENode nodeToRoot = null; 
			String configRootId = null;
			String graphId = null;
			
			try{
			// Every attribute is scanned, so the last _ExpandDependenciesInstance attribute wins;
			// a PortalAccessException is traced, and whatever was read before it is kept.
			int nbAttr = maskOnObject.getNumberOfAttributes();
			PAAttribute anAttr= null;
			int i;
			for (i = 0; i < nbAttr; i++){
                anAttr = maskOnObject.getAttribute(i);
                vpmTrace.println("--- "+i+".att = "+anAttr.toString());
                if (anAttr.getAttributeName().equals("_ExpandDependenciesInstance")){
                	configRootId = (String)anAttr.getProperty("_Root");
                	vpmTrace.println("\n --- RootFile =  "+configRootId);
                	
                	graphId = (String)anAttr.getProperty("_GraphId");
                	vpmTrace.println("\n --- GraphID = "+graphId);
                }
			     }
			}catch (PortalAccessException ex){
              ex.printStackTrace();
            }
			 
        	// A matching graph id reuses the part's root node; no _GraphId, or a different one
        	// without a _Root, returns null.
        	String graphIdPart =  vpmTreeServices.getGraphId(part);
        	if(graphId!=null){
        		if (graphId.equals(graphIdPart)) {
        			nodeToRoot = (PENode)vpmTreeServices.getRootNode(part);
        		} else {
        			vpmTrace.println("--- RootFile = "+configRootId);
        			if(configRootId !=null){
        				
	        			//	The first character is the separator; keep every other token
	        			//	found between separators, starting with the first one
        				
        				Vector vec = new Vector();
        				// For "|A|x|B|y|" the separator is "|" and id is "A|x|B|y|"; tokens A, x,
        				// B, y are read, and count keeps the even ones, so vec is [A, B].
        				String separator = configRootId.substring(0,1);
        				String id = configRootId.substring(configRootId.indexOf(separator)+1, configRootId.length());
        				int j = 0;
        				int k = 0;
        				int count = 0;
        				while(j < id.lastIndexOf(separator)){
        					k = id.indexOf(separator, j);
        					if( (count%2) == 0 )
        						vec.addElement(id.substring(j,k));
        					j = k+1;
        					count++;
        				}
        				vpmTrace.println("______________vec :"+vec.toString());
        				// The first kept token is the root uuid; a value with no closed token,
        				// such as "|A", leaves vec empty, and elementAt(0) then throws into
        				// perform's catch.
        				CDMAUuid rootUuid = vpmDataServices.toCDMAUuid((String)vec.elementAt(0));
		        			
		        			virtualRootNode.setUuid(rootUuid);
		        			vec.removeElementAt(0);
		        			String name = "";
		        			// Each remaining token is appended after a space, so [B] gives the
		        			// name " B".
		        			for(int posName=0; posName<vec.size(); posName++) {
		        				name+=" "+(String)vec.elementAt(posName);
		        			}
		        			virtualRootNode.setName(name);
		        			virtualCfgNode.setName(Str_Context_For+part.getNodeIdentifyingString());
		        				        			
		        			// The configuration node's uuid string joins "NONE" with the root
		        			// uuid's database, environment, catab, coid and compid, separated by
		        			// "%", with coid and compid turned into text.
		        			String dbName= "NONE"+"%"+rootUuid.getDBName().trim()+"%"; 
		        			dbName+= rootUuid.getCDMEnv().trim()+"%";
		        			dbName+= rootUuid.getCatab().trim()+"%";
		        			byteToStringService bt =  new byteToStringService();
		        			dbName += (bt.seqToString(rootUuid.getCoid())).trim()+"%";
		        			dbName += (bt.seqToString(rootUuid.getCompid())).trim();
		        			virtualCfgNode.setUuid(new UriUuid(dbName));
		        			
		        			BookmarkTreeManager treeManager = BookmarkTreeManager.getInstance();
		        			
		        			// The root is bookmarked in the current project only in tree mode.
		        			if(!loadInGraph){
			        		CommonSupport.addBookmarkInProject(virtualRootNode, CommonSupport.getCurrentProjectName());
			        		}
		    	    		
		    	    		// Makes the configuration node a child of the virtual root before
		    	    		// either node is expanded.
		    	    		TreeServices.addPELeafToChildren(virtualRootNode, virtualCfgNode);
		    	    		
		    	    		// When displaying the configuration is not required, the display
		    	    		// manager for the root is initialised once if not already displayed.
		    	    		if (!vpmSettingsServices.isDisplayConfigurationRequired()) {
		    	    			ConfigDisplayManager configDisplayManager = ConfigDisplayManager.get(virtualRootNode);
		    	    			if(!configDisplayManager.isConfigDisplayed())
		    	    				configDisplayManager.initConfigDisplayed();
		    	    		}
		    	    		
		    	    		// Both virtual nodes are expanded one level, through the tree in tree
		    	    		// mode or through DataDriverManager in graph mode; this fills the
		    	    		// configuration node's children.
		    	    		if (!loadInGraph) {
				            	TreeIF treeEx = treeManager.getCurrentTreeIF(virtualRootNode);
				            	
				            	treeEx.explode(virtualRootNode,1);
				            	treeEx.explode(virtualCfgNode,1);
				            	
			        			}
		    	    		else{
		    	    			DataDriverManager dataManager = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
		    	    			dataManager.navigateObject2(virtualRootNode,null,1,true);
		    	    			dataManager.navigateObject2(virtualCfgNode,null,1,true);
		    	    		}
		    	    		// The root is the first child of the config node
			        		nodeToRoot = (PENode)virtualCfgNode.getChildren()[0];
			        		// Tells perform that the graph may be launched for this new tree.
			        		newGraphCreated = true;
        			}
        		}
        	}
			return nodeToRoot;
	  }
}
