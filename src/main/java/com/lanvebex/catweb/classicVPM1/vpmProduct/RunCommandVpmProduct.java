/*
 * Runs a Classic VPM1 command on one or more tree objects for a portal request, then renders the
 * outcome as HTML or sends the browser on to another servlet. perform decodes the request
 * parameters into one hashtable, finds the target leaf in the dataObjectStore or loads it from a
 * UUID parameter, and resolves the command key on the first step. It then adds arguments chosen by
 * substrings of the command name and by the ident in the command key, and may leave early with a
 * redirect to paste, upload, download or report pages. Otherwise it calls
 * PortalAccessModel.executeCommand, refreshes the tree and releases SyncManager locks as needed.
 * The protocol, saveReportObj and myListener fields are static and shared by every instance, while
 * _CommandName belongs to one instance and carries over between steps. getCommandKeyForObjectAlias
 * turns a type alias into a command key for the Create case.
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
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessObjectStore;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.CastaHistory;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.RequestPerformInformation;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.byteToStringService;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.CDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverDirectory;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.SyncManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;
import com.lanvebex.portalapplications.reporting.ReportManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Run a command in VPM1 on an object.
 * In parameters
 *    <BR> String _portalObject		: key of the object on which the command must be executed,
 *    <BR> String _portalCommandName : friendly name of the command to call
 * Out parameter
 *    <BR> PAResult _portalResult : PAModel result
 */

public class RunCommandVpmProduct extends RequestHelpers implements RequestPerform, RequestPerformInformation {
	
	/** The trace utility */
	private static Trace	vpmTrace = Trace.getInstance("PRODUCT-VPM1");
	
    /** To have a special access to start page */
    private StartPage startPage;
	
	/** Constructor */
	public RunCommandVpmProduct() {
		// Caches the start page singleton used for the waiting page and progress updates. It also
		// overwrites the static protocol with the inherited getProtocol value on every
		// construction, so all instances share the value set by the last one built.
		vpmTrace.println("Constructor RunCommandVpmProduct Object");
		startPage = StartPage.getInstance();
		protocol = getProtocol();
	} // RunCommandVpmProduct()
        
    
	/**
	 * Prefix of every redirect URL built in perform (ChooseReport, PasteServlet,
	 * UploadFileServlet, UploadCATIAV5, DownloadFileServlet, SendBackupToCATIAServlet and the
	 * return URLs to this servlet). It holds a single space until a constructor runs.
	 */
	private static String protocol = " ";
    /**
     * Set only when a request carries _portalCommandName. A later step sent without that parameter
     * to the same instance therefore reuses the previous command name, and every name-based branch
     * in perform depends on it.
     */
    private String _CommandName = null ;
    	
    String str_ConnectServerVPM1 = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.ConnectServerVPM1");
    /**
     * Label given to the start page both when the driver is not running yet and after the command
     * has run.
     */
    String str_loading =	"Loading...";
    
    /**
     * Localized texts rendered when no command and no command key can be found for the object on
     * the first step.
     */
    private static String Str_shortErrorMessage = ClassicVPM1Language.getWidgetsString("commandKeyShortMessage");
	private static String Str_longErrorMessage = ClassicVPM1Language.getWidgetsString("commandKeyLongMessage");
    /**
     * Localized texts rendered when the Create command for the requested type reports itself as
     * disabled.
     */
    private static String str_OperationRefused = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.OperationRefused");
	private static String str_NotNecessaryPrivileges = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.NotNecessaryPrivileges");

    
    /**
     * Static cache of the object aliases for which Create.SU offers a report. It is filled from
     * cdmaProperties on the first Create.SU step that runs while reports exist, and it is never
     * reloaded afterwards.
     */
    private static String [] saveReportObj = null;
    
    /**
     * Static listener that receives the configuration stream produced by a CatiaV5CB command. It
     * is cleared when a new CatiaV5CB command starts and again after its last step, so it only
     * lives across the steps of one command.
     */
    private static PropertyChangeListener myListener = null;
    
	/**
	 * Each step of a multi-step command comes back here as a new request. The first step carries
	 * no _portalButton and resolves the command key. Later steps carry the button and the
	 * _commandKey chosen earlier, whose ident selects the special cases further down.
	 */
	public ResultObject perform(RequestObject requestObject) {
		String parameters = requestObject.getParameters();
		// Every later step reads and edits this one hashtable, and it is also what gets re-encoded
		// into the redirect URLs and passed to executeCommand.
		Hashtable hashtable_args = getDecodedParametersAsHashtable(parameters);
		
		if (vpmTrace.getActive()) {
			vpmTrace.println("\n\n\n\n\n");
			vpmTrace.println(
				"---------------------------------------------");
			vpmTrace.println(
				" RunCommandVpmProduct Perform : PARAMETERS = "
					+ parameters);
			vpmTrace.println(
				"---------------------------------------------");
			vpmTrace.println(
				"\n\n PARAMETERS = "
					+ hashtable_args);
			vpmTrace.println(
				"---------------------------------------------");
			vpmTrace.println("\n\n");
		}
			
		convertDates(hashtable_args);
								
		// When the Classic VPM1 driver is not running, launchStartPage may return a waiting page,
		// which is sent at once. If it returns null, the request goes on against the driver as it
		// is.
		DataDriverDirectory dataDriverDirectory =
			(DataDriverDirectory) DataGlobalDirectoryServer.get(
				"DataDriverDirectory");
		CDriver cdriver = dataDriverDirectory.getCDriver("Classic VPM1");
		if (cdriver.getState() == CDriver.NON_RUNNING) {
			// REDIRECTION vers page d'attente 
			ResultObject resultStartPage = launchStartPage(startPage,str_loading,   requestObject, hashtable_args); 
		    if( resultStartPage != null) return( resultStartPage );
		} // fin non running
		
		// Dropped so the current URL is not passed to the command and is not copied into the
		// redirect URLs built from the hashtable.
		hashtable_args.remove("_portalCurrentURL");
		
		vpmTrace.println(" RunCommandVpmProduct Perform : getUri " + requestObject.getUri());
				
		String commandName=(String)hashtable_args.get("_portalCommandName");
		if (commandName != null) 
		  _CommandName  = commandName; 

		vpmTrace.println("_CommandName = " +_CommandName);
		
		String vpmUuid = null;
		PELeaf part = null;
		// _portalObject is a store key that may point either to one PELeaf or to a PELeaf array.
		// For an array, the first leaf becomes part and the full UUID string of every leaf is
		// passed as _UuidList. For example, three selected leaves give part = leaves[0] and a
		// three-element _UuidList.
		String dataStoreKeyFatherPart = (String)hashtable_args.get("_portalObject");
		if(dataStoreKeyFatherPart != null)
		{
			dataStoreKeyFatherPart = URLDecoder.decode(dataStoreKeyFatherPart);
			vpmTrace.println("dataStoreKeyFatherPart Father Part = " +dataStoreKeyFatherPart);
	
			// If the store returns null for the key, instanceof is false and the cast yields null.
			// part then stays null and the UUID branch below is tried instead.
			if (!(dataObjectStore.get(dataStoreKeyFatherPart) instanceof PELeaf[]))
			{
				part = (PELeaf)dataObjectStore.get(dataStoreKeyFatherPart);	
			}
			else
			{
				PELeaf leaves[] = (PELeaf[]) dataObjectStore.get(dataStoreKeyFatherPart);
				vpmTrace.println(" Leaves length = " + (leaves == null ? 0 : leaves.length) );
				// The array must hold at least one leaf for this index to exist.
				part = leaves[0];
				
                String[] uuids = new String[leaves.length];
	            for (int i=0; i<uuids.length; i++)
	            {
		            uuids[i] = leaves[i].getUuid().toFullString();
	            }
	            hashtable_args.put("_UuidList",new PAList(10,uuids));
			}
		}
		
        vpmTrace.println("part = " + part);
        		
		PortalAccessModel myPAM = vpmPAMServices.getPAM("Classic VPM1");

		CATISpecObject o = null;
		// With no leaf from the store, the object comes from _uuidObject, or from _VpmUuid when
		// that is absent, as sent by a dialog. The string's bytes are parsed as a CDMAUuid to get
		// the environment and the catab needed by getObject. The object is then converted to a
		// PELeaf.
		if(part == null)
		{
			String uuidPortalObject = (String)hashtable_args.get("_uuidObject");
			vpmTrace.println(" RunCommandVpmProduct Perform : JDIALOG uuidPortalObject: "+uuidPortalObject);
			if(uuidPortalObject == null)
			{
				uuidPortalObject = (String)hashtable_args.get("_VpmUuid");
			}
			vpmTrace.println("  RunCommandVpmProduct Perform : uuidPortalObject: "+uuidPortalObject);

			if(uuidPortalObject != null && uuidPortalObject.length() > 0)
			{
				 byte[] bufBytes = uuidPortalObject.getBytes();
				 CDMAUuid uuid_JDialog = new CDMAUuid(bufBytes);
				 String env = uuid_JDialog.getEnv().trim();
				 String catab = uuid_JDialog.getCatab();
				 vpmTrace.println(" RunCommandVpmProduct Perform : JDIALOG env: "+ env + " " + catab);
				 
				 o = myPAM.getObject(uuidPortalObject, catab, env);
				 part = vpmDataServices.fromSPCToPELeaf(o,uuidPortalObject);

				// The new leaf is stored under a fresh "temp" plus random UUID key, and that key
				// replaces _portalObject. Later branches, the tree refresh and the rendered page
				// then find the leaf the same way as one selected in the tree.
				String key = new String("temp"+String.valueOf(UUID.randomUUID()));
				dataObjectStore.put(key, part);
				hashtable_args.put("_portalObject",key);
				dataStoreKeyFatherPart = key;

				// pour prendre en compte les commandes sur liaison
				PAList clink = getClinkList(hashtable_args);
				if( clink != null)
					hashtable_args.put("_clink", clink);

			}
		} // if( part == null)
		
		PAMaskIF myMask = null;
		
		String env = (part!=null?part.getUuid().getEnv():"default");
		String commandAlias = (String)hashtable_args.get("_portalButton");
		vpmTrace.println("commandAlias = "+commandAlias);
		PACommandIF myPACommand = null;
		PACommandsIF myPACommandsList = null;			
		PAMaskIF myPAMask  = null; 

        // This lock name is released with SyncManager.unlock after the last step of a CatiaV5CB
        // command. A caller can pass its own name through _CV5LockId, and otherwise
        // "UserInteraction" is used.
        String lockId = (String)hashtable_args.get("_CV5LockId"); // Cas of test
		if(lockId==null) 
          lockId = "UserInteraction"; // Normal case for Interactive Run on a CATIA V5
        vpmTrace.println("######### LOCK ID : "+lockId);

		// First-step resolution runs only when no button was pressed, a leaf is known, a command
		// name is set and the command is not AddProposedEffectivities, which gets its key further
		// down. It records the leaf's full UUID, loads the spec object when it is not loaded yet,
		// and finds the command key.
		if((commandAlias == null) && (part != null) && (_CommandName != null) && (_CommandName.indexOf("AddProposedEffectivities") == -1) ) {
			  vpmTrace.println("## Run a special command for INIT mode");
			  vpmUuid = part.getUuid().toFullString();

			hashtable_args.put("_VpmUuid", vpmUuid);
			if(o == null){
			 o = myPAM.getObject(vpmUuid, part.getType().getName(), part.getUuid().getEnv()); // Recherche de CATISPecObject
			}
		 vpmTrace.println("_CommandName = " +_CommandName);
		 String iCommandKey = null;
		 if(_CommandName != null)
		 {
				String iPortalObjectCreate	= (String)hashtable_args.get("_portalObjectCreate");			
				// Create.SU with a target type alias resolves its key through the alias. The
				// "CommandDisabled" sentinel makes perform return the refusal page, or an empty
				// ResultObject for any output other than text/html. Every other command is looked
				// up on the spec object by its name.
				if (_CommandName.equals("Create.SU") && ( iPortalObjectCreate!=null )  )
				{
					iCommandKey =  getCommandKeyForObjectAlias(iPortalObjectCreate, part.getUuid().getEnv(), cdriver.getLabel(),"Create",myPAM);
					if ("CommandDisabled".equals(iCommandKey) )
					{
											 
						ResultObject resultObject = new ResultObject(null, "");

						if (requestObject.getOutput().equals("text/html") ) 
						{	
						  	vpmTrace.println(" RunCommandVpmProduct Perform ERROR: running in text/html");
							HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
							hashtable_args.put("ShortErrorMessage", str_OperationRefused);
							hashtable_args.put("LongErrorMessage", str_NotNecessaryPrivileges);
							resultObject = helper.render(hashtable_args, requestObject);
						} // fi text/html	
						  return resultObject ;
				 	}		
				} // fi Create.SU
				else
					myPACommand = myPAM.getCommandOnObject(o,_CommandName);
			}

			vpmTrace.println("commandOnObject = " +myPACommand);

			// A command found on the object gives its key through the hidden _commandKey
			// attribute. If that attribute is missing or empty, no key is added and no error is
			// shown. Only when neither a command nor an alias key was found does perform stop with
			// the short and long error messages.
			if (myPACommand != null) 
			{
				  Hashtable ht = ((PACommand)myPACommand).getHiddenAttributes();
				  if(ht != null)
				  {
					String commandKey  = (String)ht.get("_commandKey");
					if(commandKey != null && commandKey.length() > 0)
					{
	                     vpmTrace.println("_commandKey.value = "+commandKey);
		             hashtable_args.put("_commandKey", commandKey);
					}
				  }
			}
			else if (iCommandKey != null) {
					  hashtable_args.put("_commandKey", iCommandKey);
				    }
				   else
				   {	   	
					   ResultObject resultObject = new ResultObject(null, "");

					   if (requestObject.getOutput().equals("text/html") ) 
					   {	
					     vpmTrace.println(" RunCommandVpmProduct Perform ERROR: running in text/html");
					     HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
						 hashtable_args.put("ShortErrorMessage", Str_shortErrorMessage);
						 hashtable_args.put("LongErrorMessage", Str_longErrorMessage);
					     resultObject = helper.render(hashtable_args, requestObject);
			   		   }				   	 
					   return resultObject ;
				   }
		} //  fi commandAlias == null  && specialCommand 

		vpmTrace.println("_uuidObject = "+vpmUuid);
		// vpmUuid is set only by the first-step block, so later steps keep whatever _VpmUuid they
		// already carry. Upper-casing is applied only here.
		if( vpmUuid != null)		
		  hashtable_args.put("_VpmUuid",vpmUuid.toUpperCase());

		vpmTrace.println("_CommandName = " +_CommandName);
		// For version replacement, the selected link's clink string and the father's UUID are
		// added when they can be computed. Either value is left out when it is null.
		if( (_CommandName != null) &&  (_CommandName.indexOf("ReplaceVersionFromList") != -1)  )
		{
			 String clink = getCLink(part);
			 vpmTrace.println("clink = "+clink);
			 if(clink != null)
				 hashtable_args.put("_CLink", clink);
			 String fatherUuid = getFatherUuid(part);
			 vpmTrace.println("fatheruuid = "+fatherUuid);
			 if(fatherUuid != null)
			   hashtable_args.put("_UuidFather",fatherUuid);
		}

		// Analysis commands always use the leaf's own full UUID, not upper-cased, and they
		// overwrite any earlier _VpmUuid. A leaf must be known at this point.
		if(_CommandName != null 
			&& (   (_CommandName.indexOf("ChildAnalysis") != -1)
			    || (_CommandName.indexOf("ParentAnalysis") != -1) )) 
		{
				hashtable_args.put("_VpmUuid",part.getUuid().toFullString());  
		}

		if(_CommandName != null && _CommandName.indexOf("GetWhereUsedUntilRoot") != -1) 
		{
				hashtable_args.put("_UntilRoot","true");
		}

		if(_CommandName != null && _CommandName.indexOf("AddProposedEffectivities") != -1)
		{
				// The action id is the first whitespace-separated token of the leaf's name; for
				// example, a name "A12 Effectivity" gives "A12". An empty name makes nextToken
				// throw. When no key was passed yet, the ident of the static
				// AddProposedEffectivities mask is used. A lookup that fails or returns null
				// leaves the command without a key.
				StringTokenizer st = new StringTokenizer(part.getName());
				String uuidActionString = st.nextToken();
				hashtable_args.put("_ActionId",uuidActionString); 
								
				PAResult  result = null;
				String commandKey = (String)hashtable_args.get("_commandKey");
				if(commandKey == null)
				{
					try
					{
						result = myPAM.getMaskOfstaticCommand("AddProposedEffectivities");
						if(result != null)
						{
							commandKey = result.getIdent();
							hashtable_args.put("_commandKey", commandKey);
						}
					} catch (Throwable e) {}
				}
		}

		PAResult resultAlreadyComputed = null;
	    
		// CatiaV5CB gets its key the same way from its static mask. It also picks up the listener
		// named by _propertyChange and a PAResult stored under _portalResultAlreadyComputed. When
		// that stored result is present, executeCommand is skipped below and the stored result is
		// used instead.
		if(_CommandName != null && _CommandName.indexOf("CatiaV5CB") != -1)
		{
			PAResult result = null;
			String commandKey = (String)hashtable_args.get("_commandKey");
			if(commandKey == null)
			{
				try
				{
					result = myPAM.getMaskOfstaticCommand("CatiaV5CB");
					if(result != null)
					{
						commandKey = result.getIdent();
						hashtable_args.put("_commandKey", commandKey);
					}
				} catch (Throwable e) {}
			}

			if(commandAlias == null) myListener = null; // a new command: only the listener that it names gets its config
			String propertyChangeKey = (String)hashtable_args.get("_propertyChange");
			if(propertyChangeKey != null)
			{
				propertyChangeKey = URLDecoder.decode(propertyChangeKey);
				vpmTrace.println("listenerKey = " +propertyChangeKey);
				// The listener is taken only if the stored object really implements
				// PropertyChangeListener. Otherwise myListener keeps its value, which is null for
				// a new command.
				if( dataObjectStore.get(propertyChangeKey) instanceof PropertyChangeListener)
				{
					myListener = (PropertyChangeListener)dataObjectStore.get(propertyChangeKey);
					vpmTrace.println("LISTENER valuated");
				}
			}
			
            hashtable_args.remove("_UpdateGraph");
			
			// The key is removed from the arguments so it does not reach the command or any later
			// re-encoding.
			String dataStoreKeyPAResult = (String)hashtable_args.remove("_portalResultAlreadyComputed");
			if(dataStoreKeyPAResult != null)
			{
	            dataStoreKeyPAResult = URLDecoder.decode(dataStoreKeyPAResult);
	            vpmTrace.println("dataStoreKeyPAResult = " +dataStoreKeyPAResult);
	            if (dataObjectStore.get(dataStoreKeyPAResult) instanceof PAResult)
	            {
		            resultAlreadyComputed = ((PAResult) dataObjectStore.get(dataStoreKeyPAResult));	
		            vpmTrace.println("resultAlreadyComputed valuated");
	            }
            }
		}
		
		if(_CommandName != null && _CommandName.equals("IncrementConfigFilter.SU") )
		{
			// Builds the four arguments the filter increment needs from the tree: the config
			// handler name, the graph id of the root, the root's full UUID and the selected leaf's
			// clinks. The root is cast to PENode to reach its father.
			PELeaf currentroot = vpmTreeServices.getRootNode(part);
			String graphId = vpmTreeServices.getGraphId(currentroot);
			String selectedClink = vpmTreeServices.getClinkArrayAsString(part);
			PELeaf father = ((PENode)currentroot).getFather();
			String cHandlerName = new String("NONE");
  	        if( father != null) 
  	        {
	  	        String temp = father.getUuid().getIdent();
	  	        vpmTrace.println("--------------- Name "+temp);
	  	        if( temp.startsWith("default") ) 
	  	        {
	  		       // The handler name ends one character before "CATCON" and starts after
	  		       // "default:" when present, or at the start otherwise. For example,
	  		       // "default:H1_CATCON" gives substring(8, 10), which is "H1". The ident must
	  		       // contain "CATCON", since indexOf returns -1 otherwise and substring throws.
	  		       // With no father the name stays "NONE".
	  		       cHandlerName = temp.substring(temp.indexOf("default:")+8,temp.indexOf("CATCON")-1);
	  	        }
	  	  	    else // strange this format 
	  	  	    {
                   cHandlerName = temp.substring(0,temp.indexOf("CATCON")-1);  	  	    	
	  	  	    }
  	    	}
  	      	vpmTrace.println("--------------- Name "+cHandlerName);
			hashtable_args.put("_VPM_CHandler",cHandlerName);
			hashtable_args.put("_VPM_GraphID",graphId);
			hashtable_args.put("_VPM_Root",currentroot.getUuid().toFullString());
            vpmTrace.println("--------------- clinks "+selectedClink);
			hashtable_args.put("_VPM_OID",selectedClink);					
		}
		
        if( _CommandName != null && ( _CommandName.indexOf("NewVersion.SU") != -1))
        {
   
            // The flag is added only when advanced revision is visible. Otherwise the key is
            // simply absent rather than set to false.
            if (vpmSettingsServices.isAdvancedRevisionVisible())
            {
                vpmTrace.println("====\trevision visible ============");
                hashtable_args.put("_AdvancedRevisionVisible","true");
            }
            else
            {
                vpmTrace.println("====\trevision NOT VISIBLE ================");            	
            }     
        }   
        
        // SaveInFile never executes a command. It renders the current arguments as they are, and
        // returns an empty result for output other than text/html.
        if( (_CommandName != null ) && ( _CommandName.indexOf("SaveInFile") != -1) )
        {         
            ResultObject resultObject = new ResultObject(null, "");
            if (requestObject.getOutput().equals("text/html") ) 
            {	
       		  vpmTrace.println(" SaveInFile Perform OK successfull: running in text/html");
              HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
              resultObject = helper.render(hashtable_args, requestObject);            	
            }
            return( resultObject );   
        }        
		
 	   if(_CommandName != null && (   (_CommandName.indexOf("GetInfoLink") != -1) 
                                || (_CommandName.indexOf("BranchAnalysis") != -1) 
                                || (_CommandName.indexOf("ConfigAnalysis") != -1) 
                                || (_CommandName.indexOf("DefineEffectivity") != -1) 
			                    || (_CommandName.indexOf("EditEffectivity") != -1)  
			                    || (_CommandName.indexOf("SetConfigOnSubAssembly") != -1))  ) 
	   {
		   Vector vectorbuffer = new Vector();
		   hashtable_args.put("_VpmUuid",  part.getUuid().toFullString() );
		   // getGraphInfo fills vectorbuffer with clink strings and returns the graph id. A
		   // non-empty buffer is passed as a PAList under _clink, and an empty one as the empty
		   // string.
		   String graphId = vpmTreeServices.getGraphInfo(part, vectorbuffer);
		   if(_CommandName.indexOf("GetInfoLink") != -1)
		   {            
			   // The [[ACTION_NAME]] placeholders in this URL template are passed as they are, so
			   // the receiver is expected to fill in the action name.
			   hashtable_args.put( "_URLForAction",
				   "httpdriver://localhost/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmAction?ShowStatus=true&toolbar=false&_portalObject=[[ACTION_NAME]]&_portalCommandName=EditAction&_actionId=[[ACTION_NAME]]&InstanceName=[[ACTION_NAME]]");
		   }
		   hashtable_args.put("_graphId",graphId);
		   if (vectorbuffer.size() != 0) 
		   {
		     String[] links = new String[vectorbuffer.size()];
		     vectorbuffer.copyInto(links);
		     hashtable_args.put("_clink",new PAList(10,links));				
		   }
		   else
		   {
			  hashtable_args.put("_clink","");					
		   }
		   if(_CommandName.indexOf("ConfigAnalysis") != -1)
		   {
           // Marks the configuration as on-the-fly only when the root's father has type
           // TEMP_CONFIG_HANDLER. A root without a father gives an empty type and so "false".
           PELeaf currentroot = vpmTreeServices.getRootNode(part);
           String typetemp = new String("");
           if(currentroot.getFather() != null )
           {
		   	 typetemp = currentroot.getFather().getType().getName();
		   }
           vpmTrace.println("---------- typefather :"+typetemp);
           if( typetemp.equals("TEMP_CONFIG_HANDLER") )
           {
             hashtable_args.put("_confOnTheFly","true");
           }
           else
		     hashtable_args.put("_confOnTheFly","false");
		   }
	   }

       // Copy and paste of effectivities work on every selected leaf. A single stored leaf is
       // wrapped in a one-element array. The two lists are index-aligned: entry i of _graphIdList
       // and entry i of _clinkList both describe leaf i.
       if(_CommandName != null && (  _CommandName.equals("CopyEffectivity.SU") || _CommandName.equals("PasteEffectivity.SU") ))
       {
			PELeaf[] myDataPELeafs = null;
			if (!(dataObjectStore.get(dataStoreKeyFatherPart) instanceof PELeaf[]))
			{
				myDataPELeafs = new PELeaf[1];
				myDataPELeafs[0] = (PELeaf) dataObjectStore.get(dataStoreKeyFatherPart);
			}
			else
			{
                myDataPELeafs = (PELeaf[]) dataObjectStore.get(dataStoreKeyFatherPart);
            }
	
			String[]     tempGraphList       = new String[myDataPELeafs.length];
			String[]      tempClinkList      = new String[myDataPELeafs.length];
						
	
			for(int i=0; i < myDataPELeafs.length; i++)
			{
				tempGraphList[i] = vpmTreeServices.getGraphId(myDataPELeafs[i]);
				tempClinkList[i] =  vpmTreeServices.getClinkArrayAsString(myDataPELeafs[i]);
			}
			
			hashtable_args.put("_clinkList",new PAList(10,tempClinkList));
			hashtable_args.put("_graphIdList",new PAList(10,tempGraphList));
       }

       // The report flow for Create.SU runs only while ReportManager has reports, and it spans
       // three passes. The first pass, with no button, flags _Report when the target alias is
       // listed. A later pass without _UploadReportTag may redirect to ChooseReport. The pass that
       // carries the tag just removes it before the create runs.
       if( (_CommandName != null ) && _CommandName.equals("Create.SU") && (ReportManager.getReports().length  > 0))
       {
       	  if(commandAlias == null)
       	  {
       	    vpmTrace.println("premier passage, avant GetUpdateMaskForCreate");
            if(saveReportObj == null)
            {
                Vector tempVector = new Vector();
                // The cache is built from SaveReportList.nb and the SaveReport.i entries, trimmed.
                // For example, nb = 2 reads SaveReport.0 and SaveReport.1. Since it is static,
                // later property changes are not seen.
                int nb = cdmaProperties.getInt("SaveReportList.nb");
                for (int i=0; i<nb; i++)
                {
                    tempVector.addElement(cdmaProperties.getString("SaveReport."+i).trim());
                }               
                saveReportObj = new String[tempVector.size()];
                tempVector.copyInto(saveReportObj);                
            }
         	    
       	    // _portalObjectCreate is removed here, so later steps of Create.SU no longer carry it.
       	    String obCreate = (String)hashtable_args.remove("_portalObjectCreate");
       	        	    
            for(int i=0; i<saveReportObj.length; i++)
            {
                if(saveReportObj[i].equals(obCreate))
                {
                    hashtable_args.put("_Report","OK");
                    break;
                }
            }     
        }
        else
        {
            if(hashtable_args.containsKey("_UploadReportTag"))
            {
                vpmTrace.println("troisieme passage, avant ExecuteCreate");
                hashtable_args.remove("_UploadReportTag");
            } 
            else
            {
            	String comKey = (String)hashtable_args.get("_commandKey");
            	vpmTrace.println("commandKey = "+comKey);
            	String identCom = getIdentFromCommandKey(comKey);
            	vpmTrace.println("ident = "+identCom);
            	
                // Cancel idents (-1, -9) skip the report check so the cancel branch below can
                // close. A null ident, from a missing key, still takes the check.
                if(identCom == null || (!identCom.equals("-1") && !identCom.equals("-9")))
                {
	                String repGenere = null;
	                // Hashtable enumeration order is unspecified, so when several keys end in
	                // ".INTERNE_SOURCE", whichever comes first decides. The redirect happens only
	                // when that value is exactly "REPORT".
	                Enumeration keysEnum = hashtable_args.keys();
	                while(keysEnum.hasMoreElements())
	                {
	                    String key = (String)keysEnum.nextElement();
	                    vpmTrace.println("key = " +key);
	                    if(key.endsWith(".INTERNE_SOURCE"))
	                    {
	                        repGenere = (String)hashtable_args.get(key);
	                        break;
	                    }
	                }
	                
	                if("REPORT".equals(repGenere))
	                {
	                    vpmTrace.println("deuxieme passage, redirect sur ChooseReport");
	                    String urlForChooseReport =protocol+ "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.ChooseReport";                
	                    // All current arguments travel to ChooseReport encoded in its URL, so the
	                    // report page can send the create on with the same state.
	                    String currentParamEncoded =  getHashtableAsEncodedURLParameters(hashtable_args);
	                    vpmTrace.println("currentParamEncoded = " + currentParamEncoded);
	                           
	                  
					    urlForChooseReport = urlForChooseReport + currentParamEncoded;
						return redirectTo(requestObject, urlForChooseReport);
								 	
	                }
	                else
	                    vpmTrace.println("on ne cree pas de rapport");
                }
            }
        }
      }
            	
       
       
		String myStrCommandKey = null;
		String ident = null;

        
		// The ident is read only on steps that pressed a button, through the inherited
		// getIdentFromCommandKey. It selects the special cases below, and a null ident skips all
		// of them. Each '+' in the alias becomes a space, as in form-encoded values.
		if(commandAlias != null)
		{
			commandAlias = commandAlias.replace('+',' ');
			myStrCommandKey = (String)hashtable_args.get("_commandKey");
			vpmTrace.println("commandKey = "+myStrCommandKey);
            //
            // Get Command Ident
            //
            ident = getIdentFromCommandKey(myStrCommandKey);
			vpmTrace.println("ident = "+ident);
		}
		
		// For a product paste, the last clipboard element's full UUID becomes _RootUuid when its
		// type name starts with PART. Otherwise the value that came in is put back. One of the two
		// must be present, since Hashtable rejects a null value. _commandKey is then swapped for
		// _configCommandNext, so the command that runs is the next one in the chain.
		if( ident != null &&(ident.equals("-14")) )
		{
			vpmTrace.println("\n\n Perform Paste Product ");
			String rootUuidTemp = (String)hashtable_args.remove("_RootUuid");
 		    String configCommandNext = (String)hashtable_args.get("_configCommandNext");  
 		   DataClipboardManager dataClipboard = (DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager");
	       PELeaf element = dataClipboard.getLast();

	       if( (element != null) && (element.getType().getName().startsWith("PART")) )
	       {
               rootUuidTemp = element.getUuid().toFullString();
           }
           hashtable_args.put("_RootUuid",rootUuidTemp);  
           hashtable_args.put("_Log","Add");
           hashtable_args.put("_commandKey",configCommandNext);         			
		}
		
		// Changing the configuration type also runs the command named by _configCommandNext
		// instead of the current key, and logs it as "Add".
		if( ident != null &&(ident.equals("-15")) )
		{
			vpmTrace.println("\n\n Perform Change configuration type ");
 		    String configCommandNext = (String)hashtable_args.get("_configCommandNext");  
           hashtable_args.put("_Log","Add");
           hashtable_args.put("_commandKey",configCommandNext);         			
		}
				
		// The cancel idents release the extract lock if it is still held, so a waiting extraction
		// is not left blocked, and then close the request.
		if( ident != null && 
                ( ident.equals("-1") || ident.equals("-9") ))
		{
			vpmTrace.println(" RunCommandVpmProduct Perform CANCEL ");
			if(SyncManager.isLocked("SRVExtractFrom-waitingEndOfVPM1Commit"))
			{
					SyncManager.unlock("SRVExtractFrom-waitingEndOfVPM1Commit");
			}
			return this.close(requestObject);
		}
		
			
		// Paste goes through PasteServlet with Request=LAST. The arguments, minus key, button and
		// URL, are encoded as a redirect back to this servlet. _portalPasteFor keeps the command
		// key that started the paste.
		if( ident != null && ident.equals("Paste"))
		{
				vpmTrace.println(" RunCommandVpmProduct Perform Paste : ");
				String urlForPaste =protocol+ "casta/type.com.lanvebex.catweb.servletservices.servlet.PasteServlet?Request=LAST";
				hashtable_args.put("_portalPasteFor",myStrCommandKey);
 			    hashtable_args.remove("_commandKey");
				hashtable_args.remove("_portalButton");  
 			    hashtable_args.remove("_portalCurrentURL");
		     		
				String currentURLWithoutPaste =  getHashtableAsURLParameters(hashtable_args);
				vpmTrace.println("currentURLWithoutPaste = " +currentURLWithoutPaste);
				currentURLWithoutPaste   = vpmStringServices.encode(protocol+
                	"casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct"+currentURLWithoutPaste);
				
				urlForPaste += "&redirect="+currentURLWithoutPaste;
				vpmTrace.println("urlForPaste = " +urlForPaste);
		
             
                String formDoc = "redirectpage";
                CSSRedirectPage  jspRedirect = new CSSRedirectPage(formDoc, urlForPaste );
                return( new ResultObject(jspRedirect.toString()) );

		}
		
		if( ident != null && ident.equals("-6"))
		{
				vpmTrace.println(" RunCommandVpmProduct Perform Upload File : ");
				String urlForUpload =protocol+ "casta/type.com.lanvebex.catweb.servletservices.servlet.UploadFileServlet?_localSource=";
				// The local source is _InterneSource, or the encoded _remoteFile when that is
				// empty. Both are removed from the arguments and passed in the upload URL, and the
				// servlet is asked to write the result back into _InterneSource.
				String internSource = (String)hashtable_args.remove("_InterneSource");
				internSource = vpmStringServices.encode(internSource);
				String remoteFile = (String)hashtable_args.remove("_remoteFile");
				if( (internSource == null || internSource.length() <= 0) && remoteFile != null && remoteFile.length() > 0)
					internSource = vpmStringServices.encode(remoteFile);
				
				urlForUpload += internSource;
				urlForUpload += "&AttrToValuate=_InterneSource";

				String finalRemoteFile = (remoteFile!=null && remoteFile.length()>0)?vpmStringServices.encode(remoteFile):"";
				urlForUpload += "&_remoteFile="+finalRemoteFile;
				// Registers the next command's button as pressed, with the value "nextHidden". The
				// request that comes back after the upload then behaves like a click on that
				// button instead of repeating this step.
				hashtable_args.put("_portalButton_"+hashtable_args.get("_commandKeyNext"),"nextHidden");
				hashtable_args.remove("_commandKey");
				hashtable_args.remove("_portalButton");  
				hashtable_args.remove("_portalCurrentURL");
				
				String currentParamUpload =  getHashtableAsURLParameters(hashtable_args);
				vpmTrace.println("currentParamUpload = "+currentParamUpload);
				currentParamUpload = vpmStringServices.encode(protocol+
				"casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct"+currentParamUpload);
			
				String key = new String("temp"+String.valueOf(UUID.randomUUID()));
					
				// The return URL is kept in the dataObjectStore, and only its random "temp" key is
				// passed as redirectKey, so the upload URL carries a short key instead of the
				// whole encoded parameter string.
				dataObjectStore.put(key, currentParamUpload);
				
	            
				urlForUpload += "&redirectKey="+key;
				vpmTrace.println("urlForUpload = "+urlForUpload);
	            return redirectTo(requestObject, urlForUpload);

		}
		
		if( ident != null && ident.equals("-8"))
		{
				vpmTrace.println(" RunCommandVpmProduct Perform Upload CATIAV5 File : ");
				String urlForUploadCATIAV5 =protocol+ "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.UploadCATIAV5";
				
				// The command key is moved to _portalCommandKeyNext, so UploadCATIAV5 receives it
				// without this servlet reading it again as the current step.
				hashtable_args.put("_portalCommandKeyNext",myStrCommandKey);
				hashtable_args.remove("_commandKey");
				hashtable_args.remove("_portalButton");  
				hashtable_args.remove("_portalCurrentURL");
				
				String currentParam =  getHashtableAsEncodedURLParameters(hashtable_args);
				urlForUploadCATIAV5 += currentParam;
				vpmTrace.println("url For Upload CATIAV5 = " +urlForUploadCATIAV5);

		

               
              String formDoc = "wait...";
              CSSRedirectPage  jspRedirect = new CSSRedirectPage(formDoc, urlForUploadCATIAV5);
              return( new ResultObject(jspRedirect.toString()) );
		}
		
		if( ident != null && ident.equals("-10"))
		{
				vpmTrace.println(" RunCommandVpmProduct Perform Download File : ");
				String urlForDownload =protocol+ "casta/type.com.lanvebex.catweb.servletservices.servlet.DownloadFileServlet?_localSource=";
				// _Path names the file to download. It is removed from the arguments and sent as
				// _localSource, and the return URL brings the browser back here on the next
				// command's button.
				String internSource = (String)hashtable_args.remove("_Path");					
				internSource = vpmStringServices.encode(internSource);
				urlForDownload += internSource;
				urlForDownload += "&AttrToValuate=_InterneSource";
				
				Object nextKey = hashtable_args.get("_commandKeyNext");
				
				String nextTempKey ="_portalButton_";
				nextTempKey += nextKey;

                hashtable_args.put(nextTempKey,"nextHidden");
		   	
				hashtable_args.remove("_commandKey");
				hashtable_args.remove("_portalButton");  
		    	hashtable_args.remove("_portalCurrentURL");
		    	// The leaf's full UUID is passed back as TempUuid on the return trip, so a leaf
		    	// must be known for this step.
		    	hashtable_args.put("TempUuid",part.getUuid().toFullString());
				
		          
				String currentParamDownload =  getHashtableAsURLParameters(hashtable_args);
				vpmTrace.println("currentParamDownload = "+currentParamDownload);
				currentParamDownload   = vpmStringServices.encode(protocol+
				    "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct"+currentParamDownload);

					
					
				urlForDownload += "&redirect="+currentParamDownload;
				vpmTrace.println("urlForDownload = "+urlForDownload);

                String formDoc = "wait...";
                CSSRedirectPage  jspRedirect = new CSSRedirectPage(formDoc, urlForDownload);
                // Resets the cursor before the redirect page is sent.
                CommonSupport.hideWaitingCursor(); // Reset cursor for download
                return( new ResultObject(jspRedirect.toString()) );
		}

        if( ident != null && ident.equals("-11"))
        {
            vpmTrace.println(" RunCommandVpmProduct Perform Send Backup File to CATIA : ");
            String urlForDownload =protocol+ "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.SendBackupToCATIAServlet?_Path=";
            
            String internSource = (String)hashtable_args.remove("_Path");                    
            internSource = vpmStringServices.encode(internSource);
            urlForDownload += internSource;
            
            // The backup is identified by _Path and by the still-present _VpmUuid. Both are
            // encoded into the SendBackupToCATIAServlet URL ahead of the return URL.
            String internUuid = (String)hashtable_args.get("_VpmUuid");                    
			internUuid = vpmStringServices.encode(internUuid);
            vpmTrace.println("Backup Arg sent from runcommand: _Path = "+internSource);
			vpmTrace.println("Backup Arg sent from runcommand: _VpmUuid = "+internUuid);
            
            
            urlForDownload += "&_VpmUuid="+internUuid; 

            Object nextKey = hashtable_args.get("_commandKeyNext");
            
            String nextTempKey ="_portalButton_";
            nextTempKey += nextKey;

            
                hashtable_args.put(nextTempKey,"nextHidden");
            
                hashtable_args.remove("_commandKey");
                hashtable_args.remove("_portalButton");  
                hashtable_args.remove("_portalCurrentURL");

                          
            String currentParamDownload =  getHashtableAsURLParameters(hashtable_args);
            vpmTrace.println("currentParamSendBackupToCATIA = "+currentParamDownload );
            currentParamDownload   = vpmStringServices.encode(protocol+
                "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct"+currentParamDownload);

                
                
            urlForDownload += "&redirect="+currentParamDownload ;
            vpmTrace.println("urlForSendBackupToCATIA = "+urlForDownload );

           
            String formDoc = "wait...";
            CSSRedirectPage  jspRedirect = new CSSRedirectPage(formDoc, urlForDownload);
            CommonSupport.hideWaitingCursor();
            return( new ResultObject(jspRedirect.toString()) );
           
        }
        // Cancelling after a temporary file was made also releases the extract lock, deletes the
        // file named by _InterneSource when one is set, and closes.
        if( ident != null && ident.equals("-20")) // Delete temp file after cancel
        {
            vpmTrace.println(" RunCommandVpmProduct Delete temp file after cancel");
               vpmTrace.println(" RunCommandVpmProduct Perform CANCEL ");
                if(SyncManager.isLocked("SRVExtractFrom-waitingEndOfVPM1Commit"))
                {
                        SyncManager.unlock("SRVExtractFrom-waitingEndOfVPM1Commit");
                }
                
               String tempPath = (String)hashtable_args.get("_InterneSource");
               if( tempPath != null )
               {
                 vpmDataServices.deleteTempFile( tempPath );
               }
               return this.close(requestObject);
        }

		vpmTrace.println("## Loop on the next command");
		 
		// Show the waiting message if one is given
		String waitingMessage = (String)hashtable_args.remove("_waitingMessage");
        String waitingMessageServer = null;
		if(waitingMessage != null && waitingMessage.length() > 0)
		{
			hashtable_args.put("_waitingMessage",waitingMessage);
			if(resultAlreadyComputed == null)
				CommonSupport.showWaitingMessage(URLDecoder.decode(waitingMessage));
		}
		else
		{
			waitingMessageServer = (String)hashtable_args.remove("_waitingMessageServer");
			if(waitingMessageServer != null && waitingMessageServer.length() > 0)
				CommonSupport.showWaitingMessage(URLDecoder.decode(waitingMessageServer));
		}
		// Mirrors exactly the two conditions under which a message was shown, so
		// hideWaitingMessage is only called after a matching show.
		boolean waitingMessageShown = (waitingMessage != null && waitingMessage.length() > 0 && resultAlreadyComputed == null)
				|| (waitingMessageServer != null && waitingMessageServer.length() > 0);

		// -----------------------------------------
		// EXECUTE THE COMMAND
		// -----------------------------------------
	
		try
		{
				vpmTrace.println("\n\n Before Execute / hashtable_args = "+hashtable_args.toString());
		

               // For CatiaV5CB the command also fills an output map. It is pre-seeded with empty
               // _OutputStream and _ConfigStream entries, which are read back after the last step.
               Hashtable outPutArgs = new Hashtable(1);
			   PAResult result = null;
			   boolean isCV5Perform = (_CommandName != null) &&  (_CommandName.indexOf("CatiaV5CB") != -1); // Perform disponible en V5

			   if(resultAlreadyComputed != null)
			   {
			     result = resultAlreadyComputed;
			     vpmTrace.println(" PAResult Already computed");
			   }
			   else
			   {
			     if( isCV5Perform )
			     {
		             outPutArgs.put("_OutputStream", "");
		             outPutArgs.put("_ConfigStream", "");
		             result = myPAM.executeCommand(hashtable_args, outPutArgs);
			     }
			     else
			     {
				   result = myPAM.executeCommand(hashtable_args);
			       vpmTrace.println(" PAResult on Command selected "+result + "\n\n");
			     }
			   }
			   
		
			
			   if(result != null)
			   {
	             // The mask and the object of the result replace the earlier values. If getObject
	             // throws, the failure is printed and o keeps the object loaded before execution.
	             myPAMask = result.getMask();
	             try 
	             {
	               o = result.getObject();	             
	             }
	             catch(Throwable t) 
	             {
	               t.printStackTrace();
	             }
	             if (vpmTrace.getActive()) 
	             {
		               vpmTrace.println(" result on Command selected  ShortMessage "+result.getShortMessage()); 
		               vpmTrace.println(" result on Command selected getLongMessage() "+result.getLongMessage());
		               vpmTrace.println(" result on Command selected maskOnObject() "+ myPAMask);
		               vpmTrace.println(" result on Command selected result.getObject(); () "+ o); 
		               vpmTrace.println(" result on Command selected result.haveToRefreshTree(); () "+ result.haveToRefreshTree()); 
		               vpmTrace.println(" result on Command selected result _CommandName :" +_CommandName);
				 }
			
			
				 // A refresh request from the result redraws the web tree around the leaf, the
				 // returned object and the _VpmUuid argument.
				 if(result.haveToRefreshTree())
				 {
					 vpmTreeServices.refreshWebTree(part,o,(String)hashtable_args.get("_VpmUuid"), _CommandName,dataStoreKeyFatherPart);
				 }
				 
				 // After the last step of an effectivity paste, the first recorded action that
				 // targets each pasted leaf is looked up by identity, not equals. For the listed
				 // action types it is removed and its bookmark links are updated. Other types are
				 // only traced.
				 if( result.isLastStep() && result.haveToRefreshTree()
     		         && (_CommandName != null ) && _CommandName.equals("PasteEffectivity.SU") ) 
				 { 
			          PELeaf[] myDataPELeafs = null;
			          if (!(dataObjectStore.get(dataStoreKeyFatherPart) instanceof PELeaf[]))
			          {
							myDataPELeafs = new PELeaf[1];
							myDataPELeafs[0] = (PELeaf) dataObjectStore.get(dataStoreKeyFatherPart);
					  }
					  else
					  {
                           myDataPELeafs = (PELeaf[]) dataObjectStore.get(dataStoreKeyFatherPart);
                      }

                   DataActionRecorder actionManager = (DataActionRecorder)DataGlobalDirectoryServer.get("DataActionRecorder");
      	           RecordableDataAction[] allActions = actionManager.playAllActions();
                              
                   // get bookmark manager
                   BookmarkTreeManager bookmarkTreeManager = BookmarkTreeManager.getInstance();				   
				       
                   for(int i=0; i < myDataPELeafs.length; i++)
					     {
					         PELeaf refreshedPELeaf = myDataPELeafs[i]; 
					          
                     // get the corresponding recordable action
                     RecordableDataAction recordableAction = null;
                              
                     for(int j=0; recordableAction == null && j < allActions.length; j++)
                     {
			                 if(allActions[j].getTarget() == refreshedPELeaf )
			                 {
			                     recordableAction = allActions[j];
			                 }
                     }
                     if (recordableAction != null)
                     {
						 switch (recordableAction.getActionType() )
						 {
						   case 8 :
						   case 32 :
                           case 64 :
						   case -128 : // CREATE BIZOBJECT
						     actionManager.removeAction(recordableAction);
						     // update visual bookmark
							 // Remove old links from this action
						     bookmarkTreeManager.updateCommittedLink(recordableAction.getTarget());
						   	break;
						   default : vpmTrace.println(" Bad recordable type ");
						 } // fie switch
					 }					 		     
				  } // for
				}
						
				// After the last CatiaV5CB step, its output stream and result are published in the
				// store under fixed keys, and the lock named lockId is released. The listener gets
				// a "NewConfigApply" event with the configuration stream. Any listener error is
				// printed but not raised.
				if(result.isLastStep() && isCV5Perform)
				{
					String outputStream = (String)outPutArgs.get("_OutputStream"); 
		            String configOutputStream = (String)outPutArgs.get("_ConfigStream"); 
		        	dataObjectStore.put("_OutputStream",outputStream);
		        	dataObjectStore.put("_ResultUserInteraction", result);
		        	SyncManager.unlock(lockId);
		        	if(myListener != null && configOutputStream != null) {
						try
						{
							vpmTrace.println(" PROPERTY Sent to CONFIG :");
                            PropertyChangeEvent pce = new PropertyChangeEvent(this,"NewConfigApply",null,configOutputStream);
							vpmTrace.println(" PROPERTY Sent to CONFIG :"+(String)pce.getNewValue());
							myListener.propertyChange(pce);
                       	}
                        catch (Throwable t) {
                           	t.printStackTrace();
					    }
					}	
					myListener = null;
				}
		
			    // A final step or a non-zero error hands the result to the page as _portalResult.
			    // Intermediate steps without error leave it out, and the page then renders the
			    // returned mask instead.
			    if(result.isLastStep() || result.getError() != 0) 
		    	{
                    hashtable_args.put("_portalResult", result);
					vpmTrace.println(" result on Command  "+_CommandName); 
					vpmTrace.println(" result on Command selected isLastStep() "+ result.isLastStep() ); 
					vpmTrace.println(" result on Command selected getError() "+ result.getError()); 
				    // When an extraction waits on this commit, the object's _XMLFeatureData string
				    // is stored as "extract-xmlout". A failed cast or a missing attribute is only
				    // traced. The lock is released either way.
				    if(result.isLastStep() && SyncManager.isLocked("SRVExtractFrom-waitingEndOfVPM1Commit"))
				    {
				    	try
				    	{
							CATISpecAttrKey xmlinKey = ((CATSpecObject)o).getAttrKey("_XMLFeatureData");
					        String xmlOut = ((CATSpecObject)o).getString(xmlinKey, 0);
								
							if( xmlOut != null)
							{
								dataObjectStore.put("extract-xmlout",xmlOut);
							}
				    	}
				    	catch(Throwable t)
				    	{
				    		vpmTrace.println("NO _XMLFeatureData ");
				    	}					    	
						SyncManager.unlock("SRVExtractFrom-waitingEndOfVPM1Commit");
				    } // fi locked when command last ep
				
	    	        if(_CommandName != null && _CommandName.equals("IncrementConfigFilter.SU") ) 
		            {
	    	            // The node under _portalObject has its children cleared and is closed, so
	    	            // the tree fetches its children again on the next expand. This is done for
	    	            // the filter increment after any final or failed step, and for
	    	            // SetConfigOnSubAssembly.SU only when a refresh was asked for.
	    	            PENode currentnode = (PENode)dataObjectStore.get((String)hashtable_args.get("_portalObject"));
	    	            currentnode.setChildren(null);
	    	            closeNode(currentnode,true);
		            }
		            
		            if( result.haveToRefreshTree() && (_CommandName != null ) && ( _CommandName.equals("SetConfigOnSubAssembly.SU") ) ) 
		            { 
		               PENode node = (PENode)dataObjectStore.get((String)hashtable_args.get("_portalObject"));
		               node.setChildren(null);
		               closeNode( node,true);
		            }
		            		            
					// With _portalRedirection set to "true", in any case, the result goes back to
					// the last page in the history that is not this servlet. The error, the
					// messages and all arguments are stored in a Vpm1ResultObjectContext.
					String redirection = (String)hashtable_args.get("_portalRedirection");
					if			(	
									( redirection != null )
									&& ( redirection.toLowerCase().compareTo("true")  == 0)
								)
					{
				
						vpmTrace.println(" RunCommandVpmProduct Perform : redirection is true ");
						CastaHistory history = requestObject.getHistory();
						vpmTrace.println(" RunCommandVpmProduct Perform : history list : " +history.toString());
						// Redirect to the latest URL that does not contain RunCommandVpmProduct
						String earlierURLNonRunCommandServlet = history.getBackEntryNotContaining("com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct");
						Vpm1ResultObjectContext resultContext = new Vpm1ResultObjectContext( result.getError() );
						resultContext.setXmlDescription( result.getShortMessage(), result.getLongMessage()); // keep messages in creation context
						resultContext.setObjects(hashtable_args);
					
						String returnURL=null;							
						// The context key is appended with '?' or '&', depending on whether that
						// URL already has a query. For example, a URL with no '?' becomes URL +
						// "?_portalResultContext=Context" + a random UUID.
						if( earlierURLNonRunCommandServlet.indexOf("?") == -1   )
						{
							returnURL = earlierURLNonRunCommandServlet+"?";
						}
						else
						{
							returnURL = earlierURLNonRunCommandServlet+"&";
						}
					
						String key = new String("Context"+String.valueOf(UUID.randomUUID()));
						PortalAccessObjectStore.put( key, resultContext);
						returnURL+= "_portalResultContext="+ key;

						vpmTrace.print( " RunCommandVpmProduct Perform : redirect to : " + returnURL );
                  
						String formDoc = "wait...";
						// The waiting message is hidden here because returning now skips the hide
						// that follows the try block.
						if(waitingMessageShown)
							CommonSupport.hideWaitingMessage();
						CSSRedirectPage  jspRedirect = new CSSRedirectPage(formDoc, returnURL);
						return( new ResultObject(jspRedirect.toString()) );

					}
				}
		
				// Commands listed on the page come from the returned mask when there is one.
				// Otherwise they are asked of the object.
				if(myPACommandsList == null && myPAMask != null)
				{
					myPACommandsList = myPAMask.getCommands();
					vpmTrace.println("commandsOnObject = " +myPACommandsList);	
				}
		
				if(myPACommandsList == null && o != null)
				{
				    myPACommandsList = myPAM.getAllCommandsOnObject(o);
					vpmTrace.println("commandsOnObject = " +myPACommandsList);	
			    }
			   }      // fi result !=null
		 }  		 
		 catch(Throwable t)
		 {
			 t.printStackTrace();
			 hashtable_args.put("ShortErrorMessage", t.toString());
		 }
		 
		 if(waitingMessageShown)
		 	   CommonSupport.hideWaitingMessage();
         // ---------------  Fin exectue la commande

		 startPage.change(100, str_loading);		
		

		String type = (String)hashtable_args.get("type");
		vpmTrace.println("RunCommandVpmProduct Perform : type "+type);
		// When a type parameter is present, the full decoded request string is passed to the page.
		if(type != null)
		{
			hashtable_args.put("_portalParameters",URLDecoder.decode(parameters));
		} 

		String parametersFrom = (String)hashtable_args.get("_portalParametersFrom");
		// _portalParametersFrom names a stored parameter string that is put in front of the
		// current parameters, replacing any value set just above. For example, stored "a=1&" and
		// current "b=2" give "a=1&b=2".
		if(parametersFrom != null)
		{
			parametersFrom = (String)dataObjectStore.get(parametersFrom);
			vpmTrace.println("RunCommandVpmProduct Perform : parametersFrom "+URLDecoder.decode(parametersFrom)+URLDecoder.decode(parameters));
			hashtable_args.put("_portalParameters", URLDecoder.decode(parametersFrom)+URLDecoder.decode(parameters) );										
		}
			
		ResultObject resultObject = new ResultObject(null, "");
		// Only text/html output is rendered. Any other output receives an empty ResultObject.
		if (requestObject.getOutput().equals("text/html") ) 
		{
			vpmTrace.println(" RunCommandVpmProduct Perform : running in text/html");
			HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
		
			// The page receives the store key of the leaf, which may be the "temp" key made above,
			// together with the spec object, the command list and the mask when each is known.
			if (part != null)
				hashtable_args.put("_portalObject", dataStoreKeyFatherPart);
		
			if (o != null)
				hashtable_args.put("_portalSpecObject", o);
				
			if (myPACommandsList != null)
				hashtable_args.put("_portalCommandsOnObject", myPACommandsList);
		    vpmTrace.println("commandsOnObject = " +myPACommandsList);	
		
			if (myPAMask != null)
				hashtable_args.put("_portalMaskOnObject", myPAMask);	
		
			resultObject = helper.render(hashtable_args, requestObject);
			
		}
		
		return (resultObject);
	}// perform
	
	
	
	/** see RequestInformation */
	public String getXML(){
		// Returns an empty string.
		return(new String(""));
	} //	getXML();

	/** get the clink of a leaf as a string, or null when there is no leaf */
	protected String getCLink(PELeaf leaf){
		if (leaf != null)
		{
			// The leaf's UUID must be a CDMAUuid. Its clink bytes are turned into a string by
			// byteToStringService.seqToString.
			byte[] clink = ((CDMAUuid)leaf.getUuid()).getCLink();
			return(new byteToStringService().seqToString(clink));
		}
		return(null);
	}
	
	 /**	get the URI of this service */
	 public String getURI(){
	 	// The URI contains the literal $PROTOCOL token, not the protocol field used for redirects.
	 	return("$PROTOCOL/casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct");
	 }

	/**	get the provided description of this service */
	 public String getDescription(){
	 	StringBuffer buffer = new StringBuffer("");
	 	
		buffer.append("Execute on an object the VPM1 Command specified by the _portalCommandName parameter.<BR>")
				.append("The object must be stored in the dataObjectStore and its key given as _portalObject parameter.");
		return(buffer.toString()); 
	 }
	
	 /**	get the provided mandatory depending on object inputs */
	 public String[] getObjectDependantInputs(){
	 	// Returns null rather than an empty array.
	 	return( null );
	 }

	 /**	get the provided optional independent inputs */
	 public String[] getOtherInputs(){
	 	// Returns null rather than an empty array.
	 	return( null );
	 }

	 /**	get the provided mandatory depending on object inputs */
	 public String[] getMandatoryObjectDependantInputs(){
	 	// _portalObject is declared mandatory, although perform can also load the object from
	 	// _uuidObject or _VpmUuid when it is absent.
	 	String on[] = new String[1];
	 	on[0] = "_portalObject";	 		 	
	 	return( on );
	 }

	 /**	get the provided optional independent inputs */
	 public String[] getMandatoryOtherInputs(){
	 	String on[] = new String[1];
	 	on[0] = "_portalCommandName";	 		 	
	 	return( on );
	 }

	 /**	get the the description of an optional dependend input */
	 public String getDescriptionFor(String inputName){
 
	 	// inputName must not be null, since equals is called on it. Unknown names give null.
	 	if( inputName.equals("_portalObject") )
			return("The key of the dataObject Store to access to the object on which the command is executed.");
		else if( inputName.equals("_portalCommandName") )
			return("The name of the VPM1 command to call.");
		
		return(null);		
	 }

	//---------------------------------------------------------------------------------
	//   _commandKeyAlias
	//---------------------------------------------------------------------------------
	
	 private String getCommandKeyForObjectAlias(String iAlias, String iEnv, String iDriverId,String iCommand, PortalAccessModel iPam )
	 {
		// Finds the first type of the driver whose alias in iEnv equals iAlias and derives a
		// command key from that type. It returns null when no type or no command matches, and the
		// "CommandDisabled" sentinel when the command exists but is disabled, which perform
		// checks.
		vpmTrace.println("RunCommandVpmProduct::getCommandKeyForObjectAlias");
		vpmTrace.println("iAlias    = " + iAlias   );
		vpmTrace.println("iEnv      = " + iEnv     );
		vpmTrace.println("iDriverId = " + iDriverId);
		vpmTrace.println("iCommand  = " + iCommand );

		String myObjectName     = null;
	  	 
		// The boolean passed to getTypes is given as true.
		PEType[] allTypes = vpmTypeServices.get(iDriverId).getTypes(true);
	  
		if (allTypes == null)
		{
	   		return(null); 
		}
	  
		int nbTypes = allTypes.length;
	  
		// loop on all the types to catch the one that correspond to iAlias
		for (int nType = 0; nType < nbTypes; nType++)
		{
	      	// Types with no alias in this environment are skipped.
	      	String alias = allTypes[nType].getAlias(iEnv);
	      
	      	// reject unrecognized Alias 
			if (alias != null)
			{
					if  (alias.equals(iAlias))
					{
				   		myObjectName = allTypes[nType].getName();
				   		// Setting the counter to the type count ends the loop on the first match,
				   		// so a later type with the same alias is never used.
				   		nType = nbTypes;	// to exit for() 
					}
			}

		}
	  
		vpmTrace.println("Object name found for alias ["+iAlias+"] is ["+myObjectName+"]");
	  
		/*
		*  With the name we can retrieve the concerned anatomy
		*/
	  
		if (myObjectName == null)
		{
			return(null);
		}
	  
		String myStrCommandKey   = null;
		// Types whose name starts with FEAT use the ident of the static command mask, and a
		// missing mask gives null.
		if ( myObjectName.startsWith("FEAT") )
		{
			PAResult result = iPam.getMaskOfstaticCommand(iCommand); 
			if(result == null)
	       	{			   	
		      vpmTrace.println("Command [" + iCommand +"] NOT FOUND for object [" + myObjectName +"]"); 
			  return(null);
	       	}  
	   	   	
			myStrCommandKey = result.getIdent();
			vpmTrace.println ("1 - Command key ["+myStrCommandKey+"] has been found for ["+myObjectName+"] and command ["+iCommand+"]");  
		}
		else
		{   
           		// Other types look the command up on no object, by "VPM" plus the alias and the
           		// command name plus ".SU". For example, alias "SU1" and command "Create" ask for
           		// "Create.SU" on "VPMSU1" in iEnv.
           		PACommandIF myPACommand  = iPam.getCommandOnObject(null, "VPM" + iAlias, iEnv, iCommand + ".SU");

           		/*
        		 * If command is disabled exit now with specific msg
        		 */      					
    				
        		if ( myPACommand != null && !((PACommand)myPACommand).isEnabled() )
				{					
					vpmTrace.println("For object ["+myObjectName+"] the command ["+iCommand+"] is disabled.");
				return("CommandDisabled"); 					
				}
						       		
         		// An enabled command gives its hidden _commandKey attribute. A missing command or
         		// missing hidden attributes leave the key null, and perform then shows its error
         		// page.
         		if(myPACommand != null) 
		 		{
			  		Hashtable ht = ((PACommand)myPACommand).getHiddenAttributes();
			  		if(ht != null)
			  		{
						myStrCommandKey  = (String)ht.get("_commandKey");
					 }
		 		}	
			 
				vpmTrace.println ("2 - Command key ["+myStrCommandKey+"] has been found for ["+myObjectName+"] and command ["+iCommand+"]");   
				
		}	  
	  
		return( myStrCommandKey );
	  
	 } // method getCommandKeyForObjectAlias
	 
	

}//RunCommandVpmProduct
