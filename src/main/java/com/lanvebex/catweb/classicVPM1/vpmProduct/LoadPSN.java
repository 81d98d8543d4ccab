/*
 * Handles a portal request that loads a product structure from a file into the VPM1 tree view or a
 * graph. perform first makes sure the driver is started, checks the server connection and minimum
 * level, then runs the portal command named in the parameters and reads the root and remainder
 * descriptions from the "_Load_Res" mask attribute. When a root description arrives, it builds a
 * root node with a configuration child, expands both, and rebuilds the configuration subtree from
 * the remainder, either in the bookmark tree or in a graph. Static fields carry the nodes, graph
 * id, loaded file name and go flag across requests, and are reset after each load. A command ident
 * of "-6" instead redirects through the upload servlet, which posts back here with the next
 * command key.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.net.registry.PortalRegistry;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.ExtendedProperties;
import com.lanvebex.catweb.base.util.Leaf;
import com.lanvebex.catweb.base.util.Node;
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
import com.lanvebex.catweb.cdmaBOM.utils.versionComparator;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.OLeaf;
import com.lanvebex.catweb.databackend.dataType.ONode;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.TreeIF;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.dataType.returnValue;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.CDriver;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverDirectory;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.TreeServices;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.databackend.servlet.DataDriverManagerForServlet;
import com.lanvebex.catweb.databackend.servlet.DataGlobalDirectoryServerForServlet;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.html.css.CSSRedirectPage;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The parameter helpers called unqualified in perform (parse, decode, re-encode) come from
 * RequestHelpers.
 */
public class LoadPSN extends RequestHelpers implements RequestPerform {

		private static Trace vpmTrace = Trace
				.getInstance("Load PSN");

		StartPage startPage;
		/**
		 * Gates the load from a root description; it is set by an upload step, cleared after each
		 * load and, on servers at or above 01.05.25, forced back to true on every request.
		 */
		private static boolean go = true;

		String str_ConnectServerVPM1 = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.ConnectServerVPM1");
		private static String Str_shortErrorMessage = ClassicVPM1Language.getWidgetsString("serverShortMessage") ;
		private static String Str_longErrorMessage = ClassicVPM1Language.getWidgetsString("serverLongMessage");
		
		/**
		 * Static cache shared by all instances; it is rebuilt whenever rootNode is null, which
		 * perform forces after each completed load.
		 */
		private static PEType typeDeRoot = null;
		private static PENode rootNode = null;
    	private static PEType typeDeCfg = null;
        private static PENode cfgNode = null;
        /**
         * Taken from the configuration node's hash code, so it changes each time the nodes are
         * rebuilt; it is sent with every request as _graphId.
         */
        private static String graphId = null;
        
        private static DataDriverManager ddm = null ;
		
		/**
		 * Comes from the selected portal object or from _InterneSource on an upload step, and
		 * becomes part of the configuration node's name.
		 */
		private static String fileLoaded=null;

		protected PELeaf[] back = null;
		protected PEType type_chosen = null;
		String str_UnableToConnect = "Unable to connect to VPM1 server";

		public LoadPSN()
		{
			vpmTrace.println("Constructor Create New Object Object");
			// Start page singleton used to report connection progress and errors.
			startPage = StartPage.getInstance();
		}

		public ResultObject perform(RequestObject ro)
		{
			String initialParam = ro.getParameters();
			
			vpmTrace.println("LoadPSN Perform : PARAMETERS "+initialParam);
			Hashtable st = getParametersAsHashtable(initialParam);
			
			// Outside the HTTP driver protocol, a driver that is not yet started yields a start
			// URL; HTML output is redirected to it with the current history entry as _url, while
			// other output carries on.
			String protocol = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
			if (!protocol.startsWith("httpdriver"))
			{
				// redirect to the authentication page when the driver is not started yet
				String urlToStart = ((DataDriverManagerForServlet)DataGlobalDirectoryServerForServlet.get("DataDriverManagerForServlet")).checkDriverStarted("Classic VPM1");
				vpmTrace.println("url_to_start:"+urlToStart);
				if (urlToStart != null)
				{
					String showStatus = (String)st.get("ShowStatus");
					String urlSuffix = "&_url=";
					// ShowStatus is matched case-insensitively, so 'TRUE' also inserts
					// ShowStatus=true ahead of _url.
					if ((showStatus != null) && (showStatus.toLowerCase().compareTo("true") == 0))
					{
						urlSuffix = "&ShowStatus=true&_url=";
					}
					String startUrl = urlToStart + urlSuffix + ro.getHistory().getCurrent();
					vpmTrace.println("url_to_start:"+startUrl);
					if (ro.getOutput().equals("text/html"))
					{
						CSSRedirectPage page = new CSSRedirectPage("Authentification", startUrl);
						return new ResultObject(null, page.toString());
					}
				}
			}
			else if (protocol.startsWith("httpdriver"))
			{
				CDriver currentDriver = ((DataDriverDirectory)DataGlobalDirectoryServer.get("DataDriverDirectory")).getCDriver("Classic VPM1");
				vpmTrace.println("LoadPSN Perform : State of the driver "+currentDriver.getState());
				// ShowStatus is removed so it never reaches the portal command; only when it is
				// true and the driver is not running is the start page downloaded, reset to 0, put
				// in auto mode and opened with the instance name.
				String bStart = (String)st.remove("ShowStatus");
				if ((bStart != null) && (bStart.toLowerCase().compareTo("true") == 0))
				{	
					if (currentDriver.getState() == CDriver.NON_RUNNING)
					{
					String instanceName = URLDecoder.decode((String)st.remove("InstanceName"));
					vpmTrace.println(" Start Page is launched ");
					startPage.downloadHTMLPage();
					startPage.change(0 , str_ConnectServerVPM1);
					startPage.setAutoMode(90, 2500);
					String URLpage = "file:///"+startPage.getDestination() + startPage.getWebPageName()+ "?InstanceName="+instanceName;
					new ApplicationPortalURLHelper().firePortalURLEvent(URLpage);
                }
			}
			}

			// Decoding happens after the driver checks, so every later lookup sees decoded values.
			hashtableDecode(st);
			vpmTrace.println("\n\n hashtable_args = "+st);

	ddm =(DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");
     
    returnValue r0 = null; 
            
    try
    {    
        // Fetching all types doubles as a connection test: a thrown error or a non-zero error code
        // reports failure on the start page and returns null instead of a page.
        r0 = ddm.getAllTypeFor("Classic VPM1",null);
    }
    catch (Throwable t)
	{
	    System.out.println(" An error occured during the Connection with Vpm1 Server");
	    t.printStackTrace();
		startPage.change(str_UnableToConnect);
	    return null;
	}
    vpmTrace.println("loadPSN Perform : Connect r0.getReturnValues():" + r0.getReturnValues());
    vpmTrace.println("loadPSN Perform : Connect r0.getErrorCode():" + r0.getErrorCode());
    vpmTrace.println("loadPSN Perform : Connect r0.getStatus():" + r0.getStatus());
    
	if (r0.getErrorCode() != 0)
	{
	    System.out.println(" An error occured during the Connection with Vpm1 Server");
		startPage.change(str_UnableToConnect);
	    return null;
	}
	
	startPage.change(100,str_ConnectServerVPM1);
	
	/******************************check Mininmum Version if not, set an AlertBox********/
    	
	String VpmVersion=vpmDataServices.getVPMLevel();
    String MinV ="01.05.11";
		
	boolean errorVersion=false;
			
	// A comparator result of 2 is treated as the server level being below 01.05.11; HTML output
	// then gets an error page with the minimum inserted into the long message, and other output
	// gets an empty result.
	int retCompare=versionComparator.compare(VpmVersion,MinV);
	if (retCompare == 2 ) //old version 
	    errorVersion=true;
		
	if (errorVersion) { //old version
			ResultObject errorResult =new ResultObject(null,"");
	       	
			if  (ro.getOutput().equals("text/html"))
			{
				Object[] messageArguments = {MinV};
				String longErrorMessage = MessageFormat
												.format(Str_longErrorMessage,
														messageArguments);
				vpmTrace.println(" PubSub Perform ERROR: running in text/html");
				HTMLrenderHelper rh = HTMLStyleClass.getHTMLRenderHelper(this);
				st.put("ShortErrorMessage",Str_shortErrorMessage);
				st.put("LongErrorMessage",longErrorMessage);
				errorResult = rh.render(st, ro);
				
			}
			
	        return errorResult;
		}
	
	PAMaskIF mask=null;
	CATISpecObject obj=null;
	PAResult paResult=null;
    PEType[] answer = null;
   
    // Types are looked up by name once per load: PART_LIST gives the root type and
    // TEMP_CONFIG_HANDLER the configuration type, and both nodes start with an empty property
    // array.
    if (rootNode == null)
	{
    	returnValue r = null;             
    	r = ddm.getAllTypeFor("Classic VPM1",null);
    	if(r.getErrorCode() == 0) 
    	{    
     		PELeaf[] result2 = r.getReturnValues();       
     		if (result2 instanceof PEType[])
       		answer = (PEType[])result2;
    	}        
		
		for (int j = 0; j < answer.length; j++)		
		{
			if (answer[j].getName().equals("PART_LIST"))
			{ 
				typeDeRoot = answer[j] ; 
			}
    		if (answer[j].getName().equals("TEMP_CONFIG_HANDLER"))
			{ 
				typeDeCfg = answer[j] ; 
			}
		}

	   
	  	String[] props = new String[0] ;
	   
	   	rootNode = new PENode(null,typeDeRoot ,props, null) ;
	   	cfgNode = new PENode(null,typeDeCfg ,props, null) ;
	   	// Math.abs drops the sign, so a hash of -1234 gives the id '1234'.
	   	graphId = new Integer(Math.abs(cfgNode.hashCode())).toString();	   	
	}
	

	st.put("_graphId",graphId);

	PAAttribute anAttr=null;
	String rootFile = null;
    String resteFile = null;
	String graphFiltered = null;
	
	PortalAccessModel pam=vpmPAMServices.getPAM();

	// Without a command key, the request comes from a selected object: the LoadFromFile command
	// supplies the key, and the object's full uuid and name are recorded; any failure is ignored
	// and the key stays null.
	String commandKey = (String)st.get("_commandKey");
	if (commandKey == null) {
		// Add command key
		try{
			PAResult result2 = 
					pam.getMaskOfstaticCommand("LoadFromFile");
			if (result2 != null) {
				commandKey = result2.getIdent();
				st.put("_commandKey", commandKey);
				PELeaf selectedLeaf = ((PELeaf)
				dataObjectStore.get((String)st.get("_portalObject")));
				st.put("_VpmUuid",selectedLeaf.getUuid().toFullString());
				fileLoaded=(selectedLeaf).getName();
			}
		}
		catch(Throwable t) {}
	}
	
	boolean loadPSNInGraph = false;
	if (vpmSettingsServices.expandCollapsedBrother() && vpmTreeServices.isLoadPSNInGraph()) {
		  st.put("_expandStatusNeeded", "True");
	  }
	if (cdmaProperties.getBoolean("MaskRequired")) {
	  st.put("_XMLVersion", "1.00");
	}
	try
	{

		// Only the _Load_Res attribute supplies the root description, the remainder and the filter
		// flag; on failure, the exception text becomes the short error message and rootFile stays
		// null.
		paResult=pam.executeCommand(st);	
		mask=paResult.getMask();
		obj = paResult.getObject();

		for(int i = 0; i<mask.getNumberOfAttributes();i++) {
			anAttr = mask.getAttribute(i);

			vpmTrace.println("--- "+i+".att = "+anAttr.toString());

			if (anAttr.getAttributeName().equals("_Load_Res")) {

				rootFile = (String)anAttr.getProperty("_Root");
	        	vpmTrace.println("\n --- RootFile =  "+rootFile);

	        	resteFile = (String)anAttr.getProperty("_Reste");
	        	vpmTrace.println("\n --- ResteFile = "+resteFile);

	        	graphFiltered = (String)anAttr.getProperty("_graphFiltered");
	        	vpmTrace.println("\n --- graphFiltered = "+graphFiltered);
	        }
	
	  }


	}
	catch(Throwable e)
	{
		e.printStackTrace();
		st.put("ShortErrorMessage", e.toString());
	}

	// Below 01.05.25 the flag keeps its previous value, so only one load runs per upload cycle.
	go = 	(versionComparator.compare(VpmVersion,"01.05.25") == 2)? 
				go : true;
	vpmTrace.println("--- RootFile = " + rootFile + " / go = " + go);
	// rootFile is set only after the mask was read, so mask is usable throughout this block.
	if ((rootFile != null) && go) {

		Vector vec=new Vector();
		
		// The first character is the separator; tokens at even positions are kept and text after
		// the last separator is dropped, e.g. '|A|x|B|y|C|' gives name 'A|x|B|y|C|' and vec [A, B,
		// C].
		String separator=rootFile.substring(0,1);
		
	    
		
	    String name=rootFile.substring(rootFile.indexOf(separator)+1,rootFile.length());
	    int p1=0,p2=0,incr=0;
	    while (p1<name.lastIndexOf(separator)) {
			p2=name.indexOf(separator,p1);
			if (incr%2==0)
			vec.addElement(name.substring(p1,p2) );
			p1=p2+1;
			incr++;
		}
	    
	    vpmTrace.println("______________vec :"+vec.toString());
	    
	    // The first token becomes the root uuid, so vec must hold at least one token; the rest are
	    // joined, each preceded by a space, e.g. [B, C] gives ' B C'.
	    CDMAUuid thecdmaUuid=vpmDataServices.toCDMAUuid((String)vec.elementAt(0));
	    
 	    rootNode.setUuid(thecdmaUuid);
	    
 	    vec.removeElementAt(0);
 	    
 	    String thename="";
 	    for(int i=0;i<vec.size();i++ )
 	    	thename=thename+" "+(String)vec.elementAt(i);
 	    
	    rootNode.setName(thename);
	    
	    String cfgName = new StringBuffer().append(PELanguage.getWidgetsString("LoadPSN_CfgPrefix")).append(" ").append(fileLoaded).toString();
	    cfgNode.setName(cfgName);
	    
	   	// The configuration uuid is 'NONE%db%env%catab%coid%compid', built from the trimmed parts
	   	// of the root uuid, with its byte sequences turned into text by byteToStringService.
	   	String cfgUuid = "NONE%" + thecdmaUuid.getDBName().trim() + "%" ;
        cfgUuid = cfgUuid + thecdmaUuid.getCDMEnv().trim() + "%";
        cfgUuid = cfgUuid + thecdmaUuid.getCatab().trim() + "%";
        byteToStringService byteToString = new byteToStringService();
        cfgUuid = cfgUuid + byteToString.seqToString(thecdmaUuid.getCoid()
		                                                   ).trim() + "%"; 
        cfgUuid = cfgUuid + byteToString.seqToString(thecdmaUuid.getCompid()
		                                                  ).trim(); 
        cfgNode.setUuid(new UriUuid(cfgUuid));
	    
	    
	   loadPSNInGraph = vpmTreeServices.isLoadPSNInGraph();
	    BookmarkTreeManager tm = BookmarkTreeManager.getInstance();
	    TreeIF aTree = tm.getCurrentTreeIF();

		// In tree mode the root is bookmarked in the current project; in graph mode it is not.
		if (!loadPSNInGraph) {
	    
			String currentProjectName = CommonSupport.getCurrentProjectName();
		    CommonSupport.addBookmarkInProject(rootNode, currentProjectName);
	    
		}
    
    
    // The configuration node becomes a child of the root before either one is expanded.
    TreeServices.addPELeafToChildren(rootNode,cfgNode);
    
    
	   //Handle Env and Config Display


	/**
	 * ConfigDisplayed
	 */
       if (!vpmSettingsServices.isDisplayConfigurationRequired()) {
           // The configuration display flag is initialised only when
           // isDisplayConfigurationRequired returns false and the flag is not already set.
           ConfigDisplayManager cdm = ConfigDisplayManager.get(rootNode);
           if (!cdm.isConfigDisplayed()) {
  	         cdm.initConfigDisplayed();
           }
       }
     /**
	 * Call A registering Env
	 */
	 if (!loadPSNInGraph) {
		vpmTypeServices.LoadEnvironment(rootNode.getType().getDriverTypeUuid(),rootNode.getUuid().getEnv());
	 }


	    // One level is expanded, either through the bookmark tree or directly through the driver
	    // manager; this expansion must give the configuration node the child read next.
	    if (!loadPSNInGraph) {
	        
	    	aTree.explode(rootNode,1);
	    	aTree.explode(cfgNode,1);	
	    } else {
	    	 ddm.navigateObject2(rootNode,null,1,true);
		     ddm.navigateObject2(cfgNode, null, 1, true);
	    }
	   PENode configRoot = (PENode)cfgNode.getChildren()[0];
	
	   //Supprimer le lien avec matching, avant tout
	   ExpandTree et = new ExpandTree(null);
	
	   // Children and displayed leaves are cleared so that buildTree rebuilds the subtree from the
	   // _Reste property on an empty node.
	   configRoot.setChildren(null);
	   if (configRoot.getsiblingTreeLeaf2() != null) {
	       configRoot.getsiblingTreeLeaf2().setLeafList(null);
	   }   
    
  	PELeaf[] firstPMMLeavesToPaint = null; 	
	    
    try {
    	Vector initialBuildTreeVec = null;

  		for (int i=0; i<mask.getNumberOfAttributes(); i++)  {
  			anAttr = mask.getAttribute(i);
  			vpmTrace.println("\t anAttr["+i+"] = "+anAttr.getAttributeName());
  			if (anAttr.getAttributeName().equals("_Load_Res")) {

  				// The returned vector holds the new children at element 0 and, at element 1, the
  				// leaves used to find the nodes to select.
  				initialBuildTreeVec = et.buildTree(configRoot,anAttr,"_Reste",true, false);
  				break;
  			}
  		}
  		if (initialBuildTreeVec != null) {
  			PELeaf[] newChildren = (PELeaf[])initialBuildTreeVec.elementAt(0);


  			if (newChildren != null && newChildren.length>0){
  				vpmTrace.println("\t newChildren.length = "+newChildren.length);
  				
  					if(vpmTrace.getActive())
  		   				vpmTreeServices.dumpTree(newChildren[0].getFather());
  						
  		   			// An open node is closed before expandRoot redraws the rebuilt children; a
  		   			// non-empty _graphFiltered marks it as filtered before the tree is updated.
  		   			if (tm.isOpen((PELeaf)configRoot)) {
  		   				tm.closeNode((PELeaf)configRoot, true);
  		   			}		
  		   			vpmTreeServices.expandRoot(tm,(PELeaf)configRoot);
  		   			if ((graphFiltered != null) && (graphFiltered.length() > 0)) {
  		   				vpmTreeServices.setNodeAsFiltered(configRoot);
  		   			}
  		   			tm.update();
  		   	
  		   			// In tree mode the nodes to select become the tree selection; in graph mode
  		   			// they are only passed to the graph launch.
  		   			if (!loadPSNInGraph) {
  		   				firstPMMLeavesToPaint = vpmTreeServices.getNodesToSelect(configRoot, (PELeaf[])initialBuildTreeVec.elementAt(1));
  		   				if (firstPMMLeavesToPaint != null) {
  		   					tm.setSelection(firstPMMLeavesToPaint);
  		   				}
  		   			} 
  		   			else
  		   			{
  		   			    firstPMMLeavesToPaint = vpmTreeServices.getNodesToSelect(configRoot, (PELeaf[])initialBuildTreeVec.elementAt(1));
  		   			}
			}
  		}

    } catch (Throwable th) {
    	// Errors during the rebuild are traced, and the request still goes on to render.
    	vpmTrace.printStackTrace(th);
    }
            
	if (loadPSNInGraph) {
		vpmTreeServices.launchPSNGraph(cfgNode, configRoot, firstPMMLeavesToPaint);
	}
	// After the graph launch the root drops its children and its displayed node gets an empty leaf
	// list.
	if (loadPSNInGraph) {
	    rootNode.setChildren(null);
	    ONode sibling = rootNode.getsiblingTreeLeaf2();
	    Leaf[] fakeLeafs = new Leaf[0];
	    if (sibling != null) {
	        sibling.setLeafList(fakeLeafs);
	    }   
	}
	
    // Clearing both values makes the next request rebuild the nodes and graph id.
    go = false;
    rootNode = null;
	
	}
	/** Lunch the LoadFromFile Command
	 */
	String 		ident = 	getIdentFromCommandKey(commandKey);
	vpmTrace.println(" LoadPSN Perform : ident = " + ident );
	// Ident '-6' is the upload step; without a space in the key the whole key is compared.
	if ((ident != null) && (ident.equals("-6")))
	{
		go = true;
	    vpmTrace.println(" LoadPSN Perform Upload File : ");
		//  pseudo-relative url to request UploadFileServlet with redirect to LoadPSN
	    String service = new StringBuffer(protocol)
						.append("casta/type.com.lanvebex.catweb.servletservices.servlet.UploadFileServlet?_localSource=")
						.toString();
        // The parameter is removed so it does not reappear in the redirect parameters built below.
        String currentInternalSource =(String) st.remove("_InterneSource");
	      
        fileLoaded=currentInternalSource;
        String currentInternalSourceEnc = vpmStringServices.encode(currentInternalSource);
		
	    String variables = new StringBuffer(service).
				   		   append(currentInternalSourceEnc).
				   		   append("&AttrToValuate=").
				   		   append("_InterneSource").
				   		   toString();
	    
	    // _commandKeyNext becomes the command key and its button is posted as 'nextHidden'; the
	    // old button and current URL entries are dropped, so the returning request continues the
	    // command.
	    String nextCommandKey = (String)st.remove("_commandKeyNext");
		st.put("_commandKey", nextCommandKey);
		st.put(new StringBuffer("_portalButton_").
				append(nextCommandKey).toString(), "nextHidden");
		st.remove("_portalButton");
		st.remove("_portalCurrentURL");

		String currentParamUpload = getHashtableAsURLParameters(st);
		vpmTrace.println("currentParamUpload 2 = "+currentParamUpload);
		String redirection = new StringBuffer(protocol)
						.append("casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.LoadPSN")
						.append(currentParamUpload)
						.toString();
		// The redirect URL is encoded so it travels as a single parameter value inside the upload
		// URL.
		String currentRedirection = vpmStringServices.encode(redirection);
			
		String urlForUpload = new StringBuffer(variables).
						  	  append("&redirect=").
						      append(currentRedirection).
						      toString();
		
		vpmTrace.println("urlForUpload = "+urlForUpload);
		CSSRedirectPage page = new CSSRedirectPage("wait...", urlForUpload);
		return new ResultObject(page.toString());
	}
    /**
	 * Addition of the Mask (MVC XML - return informations)
	 */
		if (mask!=null) { 
			// Mask, commands, result and spec object are added to the table for rendering.
			st.put("_portalMaskOnObject",mask);
			PACommandsIF commandsReturned = mask.getCommands();
			vpmTrace.println(" command On Object "+commandsReturned );
			if (commandsReturned != null)
				st.put("_portalCommandsOnObject",commandsReturned);
		}

	/**
	 * Addition of the PAResult
	 */
		if (paResult!=null) {  

			// To add the Result if it is the last step in case of MT
			if (paResult.isLastStep() || paResult.getError() != 0) {
				// The result is added only on the last step of a multi-step command or when it
				// reports an error.
				st.put("_portalResult",paResult);
			}
		}

	/**
	 * Addition of the Spec Object referenced previously - return information
	 */
	 	if (obj!=null) {
			st.put("_portalSpecObject",obj);
		}

      st.put("_portalPageTitle",PELanguage.getWidgetsString("LoadPSN_Str"));

      ResultObject robj=null;
      vpmTrace.println(new StringBuffer().append("**************** HASH RESULT :")
									 .append(st.toString())
									 .append("**********************")
									 .toString());
	 // Non-HTML output gets null.
	 if (ro.getOutput().equals("text/html")) 
	 {
			robj = HTMLStyleClass.getHTMLRenderHelper(this).render(st, ro);
	 }
		return robj;
	} //fin de la methode perform
		
    /**
     * Returns the text after the last space; for example, 'abc -6' gives '-6', and a key without a
     * space is returned whole.
     */
    protected String getIdentFromCommandKey(String currentCommand)
	{
		// *current command = XXX YYYY
		// *returns YYYY, or null without a command
		if (currentCommand == null) return null;
		int index = currentCommand.lastIndexOf(' ');
		return (currentCommand.substring(index+1));
	}
	
    
	/**
	 * Gives each child a displayed leaf under the parent's displayed node, reusing any it already
	 * has, then sets the leaf list and opens the parent; child nodes are handled recursively.
	 */
	private void displayChild(TreeIF aTree, PENode parent,
			PELeaf[] childs) {
		if (childs == null) {
			 return;
		}
		Node 	 sibling     =  parent.getsiblingTreeLeaf2();
		Leaf[] fakeLeafs 	 = null;
		if (childs != null) {
			fakeLeafs = new Leaf[childs.length] ;
			for (int j = 0; j < childs.length; j++) {
				String aName = childs[j].getName();
				// Index 0 holds the icon location and index 1 a colour key; a non-empty key is
				// replaced by its value from TextBackground.properties, and lookup errors are only
				// printed.
				String[] iconLocandCouleurFond = ddm.getIconLoc(childs[j]);
				String iconLoc = null;
				String couleurFond = null ;
				if (( iconLocandCouleurFond != null) && (iconLocandCouleurFond.length > 0)) {
				iconLoc 	  = iconLocandCouleurFond[0];
				couleurFond= iconLocandCouleurFond[1];
				if ((couleurFond != null) && (couleurFond.length() > 0))
				{
				try {
				ExtendedProperties properties = new ExtendedProperties("TextBackground.properties");
				vpmTrace.println("_______BackGround :"+couleurFond);
				couleurFond=properties.getProperty(couleurFond);  
				vpmTrace.println("_______BackGroundValues :"+couleurFond);
				}catch (Throwable t)
				{
				t.printStackTrace();
				}   
				}				
				}
				vpmTrace.println(".... get icon location for PELeaf "+aName);
				if (childs[j] instanceof PENode) {
					fakeLeafs[j] = ((PENode) childs[j]).getsiblingTreeLeaf2();
				} else {
					fakeLeafs[j] = childs[j].getsiblingTreeLeaf();
				}
				if (fakeLeafs[j] == null) {
					vpmTrace.println(".... this PELeaf has no leaf so create it");
					String extension = childs[j].getExtension();
					    vpmTrace.println(">>>>>>>>>>>>>>>>>>>>>>    extension= "+extension);
					// background colour given as {red,green,blue}
					Color BackgroundColor =null;
					// The colour value has the form '{red,green,blue}', e.g. '{0.5,0.2,1.0}';
					// java.awt.Color's float constructor needs each component between 0.0 and 1.0.
					if (couleurFond != null) {
						String red = couleurFond.substring(couleurFond.indexOf("{")+1, couleurFond.indexOf(","));
						String green = couleurFond.substring(couleurFond.indexOf(",")+1, couleurFond.lastIndexOf(","));
						String blue = couleurFond.substring(couleurFond.lastIndexOf(",")+1, couleurFond.indexOf("}"));
						BackgroundColor = new Color(new Float(red).floatValue(), new Float(green).floatValue(), new Float(blue).floatValue()) ;
					}
						
					// An empty icon location falls back to the icon registered for the child's
					// extension.
					if ((iconLoc == null) || (iconLoc.equals("")))
						iconLoc= PortalRegistry.getIconPathForExtension(extension); 
							vpmTrace.println("______________IconLoc :"+iconLoc);
					// A node gets an ONode that it links back to, and its own children are then
					// displayed; a plain leaf gets an OLeaf.
					if (childs[j] instanceof PENode) {
						fakeLeafs[j] = new ONode(sibling, aName, iconLoc,0, null, childs[j]);
						fakeLeafs[j].setTextBackgroundColor(BackgroundColor);
						((PENode) childs[j]).setsiblingTreeLeaf((ONode) fakeLeafs[j]);
						PELeaf[] childs2 = ((PENode) childs[j]).getChildren();
						
							displayChild(aTree, (PENode) childs[j], childs2);
						} else {
							fakeLeafs[j] = new OLeaf(sibling, aName, iconLoc, 0,
									childs[j]);
							fakeLeafs[j].setTextBackgroundColor(BackgroundColor);
							childs[j].setsiblingTreeLeaf((OLeaf) fakeLeafs[j]);
						}
				}
			}
		}
		sibling.setLeafList(fakeLeafs);
		aTree.openNode(parent, false);
	}    
    
}
