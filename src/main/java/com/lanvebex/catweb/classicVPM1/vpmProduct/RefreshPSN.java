package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.casta.HTMLStyleClass;
import com.lanvebex.catweb.casta.HTMLrenderHelper;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.appDriver.PELanguage;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * RefreshPSN : request which refreshes the PSN of the selected object.
 *
 *
 */
public class RefreshPSN extends RequestHelpers implements RequestPerform
{
    /**
     * The vpmTrace variable.
     * It is initialized to Trace.getInstance("Expand Dependencies").
     */
    private static Trace vpmTrace    = Trace.getInstance("Expand Dependencies");


    /**
     * The protocol variable.
     * Initialized to " ".
     */
    private static String protocol = " ";


    /**
     * The startPage variable.
     */
	private StartPage startPage;


    /**
     * The str_Loading variable.
     */
	private String str_Loading = PELanguage.getWidgetsString("Loading_Str");

    /**
     * The _CommandName variable.
     * Initialized to null.
     */
	private String _CommandName = null;

	/**
	 * The Constructor of RefreshPSN:
     * - traces,
     * - gets the StartPage instance,
     * - gets the protocol form the DataSettingManager.
	 */
	public RefreshPSN()
	{
        vpmTrace.println("Constructor RefreshPSN Object");
		startPage = StartPage.getInstance();
		protocol = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
	}


    /**
     * The perform method runs the RefreshPSN command.
     *
     * @param rq RequestObject
     * @return ResultObject
     */
    public ResultObject perform(RequestObject rq)
    {
        vpmTrace.println("RefreshPSN.perform(RequestObject rq)");


//----------------------------------------------------------------------


        /**
         * Gets the parameters which are associated to this request.
         */
        String parameters = rq.getParameters();

        vpmTrace.println("----------------------------------------------------------------------", 2);
        vpmTrace.println(" parameters = "+parameters, 2);
        vpmTrace.println("----------------------------------------------------------------------", 2);

        Hashtable hashtable_args = getDecodedParametersAsHashtable (parameters);

        vpmTrace.println("----------------------------------------------------------------------");
        vpmTrace.println(" hashtable_args = "+hashtable_args);
        vpmTrace.println("----------------------------------------------------------------------");

        //
        // select the PROPER VPM NODE
        //
        PELeaf part = null;
        PELeaf[] parts = null;

        String dataStoreKey = (String)hashtable_args.get("_portalObject");
        if ( dataStoreKey != null )
        {
            dataStoreKey = URLDecoder.decode (dataStoreKey);
            parts = (PELeaf[])dataObjectStore.get (dataStoreKey);
            part = parts[0];
        }

        vpmTrace.println(" part = "+part+" ( dataStoreKey = "+dataStoreKey+" )");

        /**
         * Refreshes the PSN for the selected leaves.
         */
        Hashtable hashtable_values = vpmTreeServices.RefreshPSN(parts);

        ResultObject result = new ResultObject(null,"");
        /**
         * Fills the _portalObject with dataStoreKey.
         */
        if ( rq.getOutput().equals("text/html") )
        {
            vpmTrace.println(" RefreshPSN Perform : running in text/html");

            HTMLrenderHelper rh = HTMLStyleClass.getHTMLRenderHelper(this);

            if ( part != null )
                hashtable_args.put("_portalObject",dataStoreKey);

            for (Enumeration keys = hashtable_values.keys(); keys.hasMoreElements();)
            {
                Object key = keys.nextElement();
                hashtable_args.put(key,hashtable_values.get(key));
            }

            result = rh.render(hashtable_args,rq);

        }

        return result;
    }
}
