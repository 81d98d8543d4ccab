/*
 * Replaces a selected product leaf in the bookmark tree with the most recent clipboard leaf.
 * perform looks up the selected leaf by its data store key and takes the clipboard's last leaf,
 * which must be of type PART_LIST. When the backend level is above 01.05.08 and XML expand is set,
 * it first runs the UpdateGraph command through the portal access model and rebuilds the new
 * leaf's UUID from the computed link. It then swaps the link in the tree, sets the placement,
 * records the action for the recorder and, for text/html output, renders the result through the
 * page helper chosen for this class.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.TreeServices;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.databackend.resourcemanager.versionComparator;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;

import java.util.Hashtable;
import java.util.Vector;

public class ReplaceVpmProduct extends RequestHelpers implements
		RequestPerform {
    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");
    /**
     * Message texts are loaded once per class from the widget resources under these keys.
     */
    private static String str_save = ClassicVPM1Language.getWidgetsString("HTMLStyleLinkWith.Save");
    private static String str_notingInClipboard = ClassicVPM1Language.getWidgetsString("HTMLStyleLinkWith.NotingInClipboard");
    private static String str_typeNotAllowed = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.TypeNotAllowed");
    private static String str_Result_OK = ClassicVPM1Language.getWidgetsString("HTMLStyleLinkWith.Result_OK");
    private static String str_Result_KO = ClassicVPM1Language.getWidgetsString("HTMLStyleReplace.Result_KO");
    /**
     * Instance state overwritten on each qualifying perform call with the current XML expand
     * preference.
     */
    boolean xmlExpandRequired = false;

	/**
	 * Constructor for ReplaceVpmProduct.
	 */
	public ReplaceVpmProduct() {
		super();
		vpmTrace.println("Constructor ReplaceVpmProduct Object");
	}

	/**
	 * Replaces the selected PELeaf with the last PELeaf of the clipboard.
	 * 
	 * @param ro
	 *            RequestObject
	 *  ro.getParametersAsHashtable().get("_portalObject")      data store key of the PELeaf to replace
	 *                 
	 * @return ResultObject
	 */
	public ResultObject perform(RequestObject ro) {
		String parameters = ro.getParameters();
		vpmTrace.println(" ReplaceVpmProduct Perform : PARAMETERS " + parameters);
		Object ao_portalObject;
		String s_dataStoreKey;
		Hashtable ht = ro.getParametersAsHashtable();
		PELeaf ls_selectedLeaf = null;
		ao_portalObject = ht.get("_portalObject");
		if ((s_dataStoreKey = (String) ao_portalObject) != null) {
			vpmTrace.println("dataStoreKey = " + s_dataStoreKey);
			// A key that is absent or unknown leaves the selected leaf null, which sends perform
			// to the KO result.
			ls_selectedLeaf = (PELeaf) dataObjectStore.get(s_dataStoreKey);
		}

		DataClipboardManager ldcm = (DataClipboardManager) DataGlobalDirectoryServer
				.get("DataClipboardManager");
		PELeaf lc_lastLeaf = ldcm.getLast();
		vpmTrace.println(" ReplaceVpmProduct Perform :LAST LEAF in Clipboard " +lc_lastLeaf);
		
		// The two checks set the same LinkWithMessage key, so at most one message is stored.
		if ( lc_lastLeaf == null){
			ht.put("LinkWithMessage",str_notingInClipboard);
		}

		if (lc_lastLeaf != null &&  lc_lastLeaf.getType().getName().compareTo("PART_LIST")!=0 ){
			ht.put("LinkWithMessage",str_typeNotAllowed);
			// Clearing the clipboard leaf makes a wrong-type entry follow the same KO path as an
			// empty clipboard.
			lc_lastLeaf=null;
	 	}
		
		vpmTrace.println("ReplaceVpmProduct Perform : replaceLeaf done");
		
		// This is a reference comparison: replacing a leaf with itself uses a duplicated branch,
		// so the tree receives a distinct node.
		if (ls_selectedLeaf != null && lc_lastLeaf != null && ls_selectedLeaf == lc_lastLeaf) {
			vpmTrace.println("Replace identical case");
			lc_lastLeaf = TreeServices.duplicateBranch(lc_lastLeaf);
		}

		if (ls_selectedLeaf != null && lc_lastLeaf != null) {

				vpmTrace.println("In the save : Replace the link");
			   //  PAM call to get XML_EXPAND preference
                xmlExpandRequired = vpmSettingsServices.isXMLExpandRequired();
                // The graph update runs only when versionComparator.compare returns 1 for the
                // backend level against "01.05.08".
                if ( versionComparator.compare(vpmDataServices.getVPMLevel(), "01.05.08") == 1 ) {
                    if (xmlExpandRequired) {
                        String cdmaEnv=null;
                        if(lc_lastLeaf != null) {
                            cdmaEnv=lc_lastLeaf.getUuid().getEnv();
                        }else {
                            cdmaEnv = "default";
                        }


                        // get PAM 
                        PortalAccessModel pam = vpmPAMServices.getPAM();
                        try {
                             // The mask lookup is best effort: any failure leaves _commandKey
                             // unset, and the command still runs with the other parameters.
                             PAResult pa = pam.getMaskOfstaticCommand("UpdateGraph");
                           if (pa != null ) { ht.put("_commandKey", pa.getIdent() );}
                        } catch ( Throwable t ) { }
                            
                        Vector pathClinks = new Vector();
                        int nbClinks = 0;
                        // getGraphInfo fills pathClinks while returning the graph id; an empty
                        // path is sent as an empty string, not an empty list.
                        ht.put("_graphId", vpmTreeServices.getGraphInfo( ls_selectedLeaf , pathClinks ));
                        if (pathClinks.size()!=0) {
                            nbClinks = pathClinks.size();
                            String[] stringClinks = new String[nbClinks];
                            pathClinks.copyInto( stringClinks );
                            ht.put("_clink",new PAList( 10,stringClinks));
                        } else {
                            ht.put("_clink","");
                        }
                        String vpmUuid2 = lc_lastLeaf.getUuid().toFullString();
                        ht.put("_VpmUuid",vpmUuid2);
                        ht.put("_modificationType","Replace");
                        ht.put("_XMLVersion","1.00");
                        ht.put("_insertLog","1");
                        
                        // The replaced leaf's transformation is sent as strings so the backend can
                        // place the new instance where the old one sat.
                        double[] matrix = ls_selectedLeaf.getRelativeTransformation();
                        String[] stringMatrix = vpmDataServices.getStringMatrix(matrix);
                        ht.put("_matrix",new PAList( 10,stringMatrix));
                        
                        String computedClink = "";
                        try {
                            PAResult pa = pam.executeCommand( ht );
                            if (pa.getError() != 0) {
                                // On a backend error the table is reduced to the object key and
                                // the result, so the page shows only that PAResult.
                                ht.clear();
                                ht.put("_portalObject",s_dataStoreKey);
                                ht.put("_portalResult",pa);
                                return HTMLStyleClass.getHTMLRenderHelper(this).render(ht, ro);
                            }else {
                                PAMaskIF mask = pa.getMask();
                                int size = mask.getNumberOfAttributes();
                                PAAttribute att1 = null;
                                // The loop stops at _ClinkInstance; if no attribute matches, att1
                                // holds the last attribute read.
                                for ( int i = 0;i < size;i++ ) {
                                    att1 = mask.getAttribute(i);
                                    if ( att1.getAttributeName().equals("_ClinkInstance") ) break;
                                }
                                computedClink = (String) att1.getProperty("_ComputedClink");
                            }
                        } catch ( Throwable t) {
                            t.printStackTrace();
                            ht.put("Result", str_Result_KO + "\n" + t);
                            // On an exception the hashtable keeps all command parameters plus a KO
                            // Result that includes the exception text.
                            return HTMLStyleClass.getHTMLRenderHelper(this).render(ht, ro);
                        }
                        String vpmUuid = lc_lastLeaf.getUuid().toFullString();
                        // The new UUID is the leaf's full UUID string with the computed link
                        // appended, converted back through toCDMAUuid.
                        lc_lastLeaf.setUuid( vpmDataServices.toCDMAUuid(vpmUuid + computedClink) );
                    }
                }

				BookmarkTreeManager  tree =  BookmarkTreeManager.getInstance();
				// An expanded clipboard node is collapsed before it is moved into the tree.
				if (tree.isOpen((PENode) lc_lastLeaf))
				   vpmTreeServices.collapseNode((PENode) lc_lastLeaf);


				// The returned leaf is the one inserted in the tree; it receives the placement and
				// is recorded as the action's result.
				PELeaf lc_leaf = tree.replaceNoCommittedLink(ls_selectedLeaf, lc_lastLeaf);

				String  ls_boolean = (String)ht.get("_portalSamePosition");
				boolean lb_position =  (ls_boolean != null && ls_boolean.toLowerCase().compareTo("true") == 0);
				// action code recorded for the replacement, depending on the kept position
				byte actionType = (byte) (lb_position ? -128 : 32);
				 
				// With _portalSamePosition equal to "true" in any case, the new leaf keeps its
				// clipboard placement; otherwise it takes the replaced leaf's placement.
				if (lb_position) {
					lc_leaf.setRelativeTransformation(lc_lastLeaf.getRelativeTransformation());
				 } else {
					lc_leaf.setRelativeTransformation(ls_selectedLeaf.getRelativeTransformation());
				  }
				 
				DataActionRecorder recorder = (DataActionRecorder) DataGlobalDirectoryServer.get("DataActionRecorder");
				// The recorded action pairs the old leaf with the inserted one, tagged with the
				// code chosen above.
				recorder.record(new RecordableDataAction(actionType, ls_selectedLeaf,lc_leaf));

				ht.put("Result",str_Result_OK);
		} 
		else
		   ht.put("Result",str_Result_KO);
		

		// For any output other than text/html the caller receives an empty ResultObject with a
		// null store.
		ResultObject ro0 = new ResultObject(null, "");
		if (ro.getOutput().equals("text/html")) {
			vpmTrace.println(" ReplaceVpmProduct Perform : running in text/html");
			HTMLrenderHelper helper = HTMLStyleClass.getHTMLRenderHelper(this);
			// NewPELeaf is the clipboard leaf or its duplicate, not the leaf returned by the tree
			// replacement.
			if ( lc_lastLeaf != null ) ht.put("NewPELeaf", lc_lastLeaf);
			if ( ls_selectedLeaf != null ) ht.put("OldPELeaf", ls_selectedLeaf);
			ro0 = helper.render(ht, ro);
		}
		return ro0;
	}

}
