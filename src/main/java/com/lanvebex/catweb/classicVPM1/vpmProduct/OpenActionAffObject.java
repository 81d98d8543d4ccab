package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.base.net.url.PortalURL;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.bookmarktree.applicationdriver.ViewerLaunch;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmActionServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;

import java.util.Hashtable;

/**
 * The OpenActionAffObject class extends RequestHelpers and implements RequestPerform.
 */
public class OpenActionAffObject extends RequestHelpers implements RequestPerform {

    /**
     * The vpmTrace variable. Initialized to Trace.getInstance("Action-VPM1").
     */
    private static Trace vpmTrace = Trace.getInstance("Action-VPM1");


    /**
     * The following Constructor:
     *  - outputs a trace,
     *  - gets the protocol from DataSettingManager.
     *
     */
    public OpenActionAffObject() {
        vpmTrace.println("Constructor OpenActionAffObject");

        // The protocol setting is read once, when the object is constructed.
        protocol = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");

    }



    /**
     * The protocol variable.
     */
    private String protocol;


    /**
     * The following method is always called when a request is done:
     * - It gets all the parameters from the request,
     * - gets in these parameters the affObjUuid corresponding to a leaf and the linkTo VPM property,
     * - Tries to open the object referenced by the linkTo, or the attached document.
     *
     *
     * @param request RequestObject -- the requestObject
     * @return ResultObject
     *
     */
    public ResultObject perform(RequestObject request)
    {

        /**
         * Gets the parameters from the request.
         */
        String params = request.getParameters();
        vpmTrace.println("RunCommandVpmAction Perform : PARAMETERS " + params );

        /**
         * Parses these parameters to decode them.
         */
        Hashtable hashtable_args = getDecodedParametersAsHashtable(params);

        /**
         * Gets the parameters from the request.
         */
        request.getParametersAsHashtable();

        //
        // show the waiting cursor
        //
        CommonSupport.showWaitingCursor();


        //
        // In the parameters we have a affObjUuid
        //
        String affObjUuid = (String)hashtable_args.get("affObjUuid");

        // The leaf conversion works on arrays, so the single uuid is wrapped in a one-element
        // array.
        String[] tagList = new String[1];
        tagList[0] = affObjUuid;

        /**
         * Transforms the uuid strings to leaves.
         */
        PELeaf[] part = vpmActionServices.fromStringToPELeaf (tagList);
        // Work is done only when exactly one leaf comes back. Otherwise nothing is opened and the
        // method just hides the cursor and returns.
        if (part!=null && part.length==1)
        {
            String vpmuuid=(String)part[0].getSystemProperty("linkTo");
            vpmTrace.println("vpmUuid = "+vpmuuid);
            // Only a linkTo of exactly 66 characters is parsed. This keeps the fixed-position
            // substrings in range: env is characters 8 to 15 and type is characters 16 to 33, both
            // trimmed. A null or other-length value falls through to the attached-document branch.
            if (vpmuuid != null && vpmuuid.length()==66)
            {
                //logical-1001-457A8017000120FC------003D000ED2B5BD02-VPMReference-15
                String env = vpmuuid.substring (8, 16).trim();
                vpmTrace.println("env = '"+env+"'");
                String type = vpmuuid.substring (16, 34).trim();
                vpmTrace.println("type = '"+type+"'");

                // Here we get what could be called a "external UUID" which is
                // "something" which allows to find linked object.
                defaultUuidImpl duuid = new defaultUuidImpl(env,vpmuuid);

                DataDriverManager dm = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");

                String queryAttributeKey="Classic VPM1";

                /**
                 * queries the backend.
                 */
                ResultObject queryResult = dm.queryObjectbyUuid(duuid,type,queryAttributeKey,null);
                PELeaf[] backValues= queryResult.getReturnValues();
                // A null or empty result means the object was not found here. It is only traced
                // and the user gets no message.
                if (backValues!=null && backValues.length>0 )
                {

                    // The name is read from the original leaf, not from the backend result.
                    PELeaf attachedObj = part[0];
                    String docName = attachedObj.getValueForAttributeAsId("Name");
                    System.out.println("NAME of attached: ");
                    System.out.println(docName);

                    // The name is matched only by prefix. A null name does not block opening.
                    if (docName != null && docName.startsWith("no longer in database")) {
						CommonSupport.sendNonAckMessage(0,
                        "The object doesn't exist anymore in database");

                    } else {

	                    /**
	                     * Opens the PSN for a VPM product if the setting asks for it,
	                     * otherwise adds a bookmark in the project.
	                     */
	
	                    vpmTrace.println("backValues[0] = " + backValues[0]);
	                    if (vpmSettingsServices.isLaunchPSNFromActionProperties())
	                    {
	                        // Only node type 1 opens a PSN; any other type is bookmarked instead.
	                        int idInt = vpmTypeServices.GetVpmNodeType(backValues[0]);
	                        if (idInt == 1)
	                        {
	                        
	                            // The cursor is hidden on both the success and the exception path,
	                            // because an exception skips the hide call after
	                            // openPSNFromPELeaf.
	                            try
	                            {
	                                CommonSupport.showWaitingCursor();
	                                vpmTreeServices.openPSNFromPELeaf(backValues[0]);
	                                CommonSupport.hideWaitingCursor();
	                            }
	                            catch (Exception ex)
	                            {
	                                CommonSupport.hideWaitingCursor();
	                                ex.printStackTrace();
	                                CommonSupport.sendNonAckMessage(1, ex.toString());
	                            }
                        	}
	                        else
	                            CommonSupport.addBookmarkInProject(backValues[0]);
	                    }
	                    else
	                        CommonSupport.addBookmarkInProject(backValues[0]);
                    }
                }
                else
                {

                    //-- it supposes object not avail in this ODMS
                    vpmTrace.println("backValues == null || backValues.length==0");
                }

            }

            else
            {
 			   /**
 			    *   The linkTo physical node property does not exist.
			    *   So we suppose it has a attached URL so fire the corresponding event.
			    */


                String [] dummy={"",""};
                // A leaf without a document is left as is, and no event is fired.
                if (part[0].getDocument() != null) // attached document
                {
                    PortalURL [] theurls = ViewerLaunch.getURLFromPELeaf(part, dummy);
                    vpmTrace.println("portalURLs[0] = "+theurls[0]);
                    (new ApplicationPortalURLHelper()).firePortalURLEvent(theurls[0]);

                }

            }
        }
        // This runs on every path that returns normally and pairs with the waiting cursor shown at
        // the start.
        CommonSupport.hideWaitingCursor();

        // The method always returns null, so callers never receive a result object.
        return null;
    }
}
