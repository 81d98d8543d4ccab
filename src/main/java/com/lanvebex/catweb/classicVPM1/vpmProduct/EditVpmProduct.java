/*
 * Opens the edit and properties view of a VPM product object and renders its commands as HTML.
 * perform decodes the request parameters and finds the target object in the shared
 * dataObjectStore. It may then redirect to RunCommandVpmProduct with a properties command instead
 * of rendering here. Otherwise it shows the start page, builds the object from a _uuidObject
 * identifier when none is stored, and either runs the selected command through the portal access
 * model or loads the object with its mask. The mask, commands, spec object and leaf go back into
 * the parameter table that the HTML render helper reads.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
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
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;
import com.lanvebex.catweb.servletservices.utils.StartPage;

import java.util.Hashtable;
import java.util.UUID;

/**
 * Request handler reached through the casta type URL scheme, using the parameter encoding and
 * decoding helpers it inherits from RequestHelpers.
 */
public class EditVpmProduct extends RequestHelpers implements RequestPerform {

    /**
     * Trace
     */
    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");

    /**
     * StartPage
     */
    StartPage startPage;

    /**
     * Marker Server
     */
    String _markerServer = " ";

    /**
     * Static, so each new instance overwrites the one value all instances share; it prefixes every
     * redirect URL built in perform.
     */
    private static String protocol = " ";

    /**
     * connectServerVpm1Label
     */
    String connectServerVpm1Label = ClassicVPM1Language.getWidgetsString("classicVPM1_Global.ConnectServerVPM1");

    /**
     * EditVpmProduct()
     */
    public EditVpmProduct() {
        // Logs each construction, since a new handler instance also re-reads the protocol setting
        // below.
        vpmTrace.println("Constructor EditVpmProduct Object");

        // Keeps the shared start page singleton, which perform drives through launchStartPage,
        // change and setAutoMode.
        startPage = StartPage.getInstance();

        // Protocol management
        DataSettingManager driverSettings = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
        // Reads the protocol setting once per construction; perform then uses it as the start of
        // both redirect URLs.
        protocol = driverSettings.get("protocol");
        
    }

    /**
     * perform
     * @param requestObject
     * @return ResultObject
     */
    public ResultObject perform(RequestObject requestObject) {

        // retrieve the different parameters included in the request

        // get encoded parameters
        String encodedParameters = requestObject.getParameters();

        // The trace holds the raw encoded form, before any decoding or conversion.
        vpmTrace.println(" EditVpmProduct Perform : PARAMETERS " + encodedParameters);

        // decode parameters and store in a table
        Hashtable params = getDecodedParametersAsHashtable(encodedParameters);

        // Stays null when there is no _portalObject key or the stored entry is neither a PELeaf
        // nor a PELeaf array; the leafType check below then sees an empty type.
        PELeaf leaf = null;

        String dataStoreKey = (String) params.get("_portalObject");

        if (dataStoreKey != null) {

            vpmTrace.println("EditVpmProduct::perform() dataStoreKey = " + dataStoreKey);

            // The key names an entry that an earlier request put in the store, holding either one
            // leaf or an array of leaves.
            Object leaves = dataObjectStore.get(dataStoreKey);

            if (leaves instanceof PELeaf) {
                vpmTrace.println("EditVpmProduct::perform() leaves instanceof PELeaf");
                leaf = (PELeaf) leaves;
            } else if (leaves instanceof PELeaf[]) {
                vpmTrace.println("EditVpmProduct::perform() leaves instanceof PELeaf[]");
                // For a multi-selection only the first leaf is edited.
                leaf = ((PELeaf[]) leaves)[0];
            }

        }


        // An empty type matches none of PEOPLE, ROLE or ORGANIZATION, so with no leaf the generic
        // property panel path is taken whenever that panel is required.
        String leafType = (leaf == null) ? "" : leaf.getType().getName();

        // Add the execution of the New Property Panel
        if (vpmSettingsServices.isNewPropertyPanelRequired() && leafType.compareTo("PEOPLE") != 0 && leafType.compareTo("ROLE") != 0 && leafType.compareTo("ORGANIZATION") != 0) {

            // All other types are sent to RunCommandVpmProduct with the Properties.SU command,
            // carrying every original parameter so the target can resolve the same object.
            String redirectUrl = protocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct";

            params.put("_portalCommandName", "Properties.SU");

            String currentParamEncoded = getHashtableAsEncodedURLParameters(params);

            vpmTrace.println("EditVpmProduct::perform() currentParamEncoded = " + currentParamEncoded);

            return redirectTo(requestObject, redirectUrl + currentParamEncoded);

            // people, role and organization objects use their own property command
        } else if (((vpmPAMServices.getPAM("Classic VPM1").getMaskOfstaticCommand("PeopleProperties")) != null) && (leafType.compareTo("PEOPLE") == 0 || leafType.compareTo("ROLE") == 0 || leafType.compareTo("ORGANIZATION") == 0)) {

            // Reached only when the Classic VPM1 access model defines a PeopleProperties static
            // command; otherwise these three types fall through to the normal edit flow below.
            String redirectUrl = protocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct";

            params.put("_portalCommandName", "PeopleProperties.SU");
            // _Type tells the people properties command which of the three types the object is.
            params.put("_Type", leafType);

            String currentParamEncoded = getHashtableAsEncodedURLParameters(params);

            vpmTrace.println("EditVpmProduct::perform() currentParamEncoded = " + currentParamEncoded);

            return redirectTo(requestObject, redirectUrl + currentParamEncoded);

        }

        // Runs only on the non-redirect path, so the redirects above forward the parameters
        // unconverted.
        convertDates(params);

        boolean executeQuery = false;

        // STEP 1 - start the start page
        ResultObject resultObject = launchStartPage(startPage, connectServerVpm1Label, requestObject, params);
        // A non-null result is returned as is, ending this request before the data driver or any
        // object lookup is touched.
        if (resultObject != null) {
            return resultObject;
        }

        DataDriverManager driver = (DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager");

        // Fills the start page progress to 100 for the connection step before the object loading
        // phase resets it.
        startPage.change(100, connectServerVpm1Label);

        // STEP 2 - retrieve the current object
        // if leaf is null, we suppose that we come from JDIALOG
        if (dataStoreKey != null) {

            vpmTrace.println("EditVpmProduct::perform() dataStoreKey = " + dataStoreKey);
            Object leaves = dataObjectStore.get(dataStoreKey);
            // Re-reads the same entry; a missing entry gives null here, which sends control into
            // the JDIALOG branch that builds the leaf from an identifier.
            leaf = (leaves instanceof PELeaf[]) ? ((PELeaf[]) leaves)[0] : (PELeaf) leaves;

        }

        if (leaf == null) {

            vpmTrace.println("EditVpmProduct::perform() EditVpmProduct / JDIALOG");

            // retrieve the Uuid parameter
            String uuidPortalObject = (String) params.get("_uuidObject");
            vpmTrace.println("EditVpmProduct::perform() Document: uuidPortalObject before: " + uuidPortalObject);
            // Without a _uuidObject parameter a fixed built-in identifier is used, so this branch
            // always has an object to load.
            if (uuidPortalObject == null)
                uuidPortalObject = "CATCON  VPMENV1 PART_LIST         3d3d928e758a21063030303030303030";
            // Strips the six-character suffix, so an identifier ending in /Debug loads the same
            // object as one without it.
            if (uuidPortalObject.endsWith("/Debug")) {
                uuidPortalObject = uuidPortalObject.substring(0, uuidPortalObject.length() - 6);
            }
            vpmTrace.println("EditVpmProduct::perform() Document: uuidPortalObject: " + uuidPortalObject);

            byte[] id = uuidPortalObject.getBytes();

            // build the Uuid of the portal object
            CDMAUuid cdmaUuid = new CDMAUuid(id);

            vpmTrace.println("EditVpmProduct::perform() cdmaUuid cree with env " + cdmaUuid.getPrivateEnv());

            // Environment and catalog name come from the parsed identifier and select the object
            // in getObject below.
            String env = cdmaUuid.getEnv().trim();

            String catabName = cdmaUuid.getCatab();

            vpmTrace.println("EditVpmProduct::perform() env: " + env + " " + catabName);

            vpmTrace.println("EditVpmProduct::perform() _Uuid: " + cdmaUuid.toFullString());

            // get the Portal Access model
            PortalAccessModel dm = vpmPAMServices.getPAM();

            // Init Specification object
            vpmTrace.println("EditVpmProduct::perform() specObject getObject :");

            CATISpecObject spo = dm.getObject(uuidPortalObject, catabName, env);

            // build the PELeaf from the specification object
            leaf = vpmDataServices.fromSPCToPELeaf(spo, uuidPortalObject);

            // A random key with a temp prefix avoids clashing with existing store entries.
            String objectKey = new String("temp" + String.valueOf(UUID.randomUUID()));

            // Storing the new leaf under _portalObject lets later requests in this flow find it in
            // the store instead of rebuilding it.
            dataObjectStore.put(objectKey, leaf);

            // update the encoded parameters
            params.put("_portalObject", objectKey);

        }

        // get the Portal Access model
        PortalAccessModel dm = vpmPAMServices.getPAM();

        // The full UUID string is the key for getObject in both the init and cancel paths and the
        // default for _VpmUuid.
        String leafUuid = leaf.getUuid().toFullString();

        startPage.change(0, "Loading object...");
        // Starts automatic progress on the start page while the object loads; the change(100) call
        // after the branches completes it.
        startPage.setAutoMode(90, 2500);

        // Without an explicit _portalSpOMask the query mask is used.
        String maskName = (String) params.get("_portalSpOMask");
        if (maskName == null)
            maskName = "_QUERYMASK";

        PAMaskIF maskOnObject = null;

        CATISpecObject spo = null;

        // A null button means a first display, the init branch; a non-null button means a command
        // was chosen from the rendered page.
        String alias = (String) params.get("_portalButton");

        vpmTrace.println("EditVpmProduct::perform() commandAlias = " + alias);

        PAResult result;

        //*********************
        //* Run the Selection *
        //*********************
        if (alias != null) {

            String commandAlias = alias;
            // Turns plus signs back into spaces, as in form-encoded text; the result is only
            // passed on to the tree refresh.
            commandAlias = commandAlias.replace('+', ' ');

            String commandKey = (String) params.get("_commandKey");

            vpmTrace.println("EditVpmProduct::perform() EditVpmProduct commandKey = " + commandKey);

            String ident = getIdentFromCommandKey(commandKey);

            vpmTrace.println("EditVpmProduct::perform() EditVpmProduct ident = " + ident);

            // Defaults the object UUID sent to executeCommand and refreshWebTree to this leaf,
            // unless the request already names one.
            if (params.get("_VpmUuid") == null) {
                params.put("_VpmUuid", leafUuid);
            }

            // calling user cancel from the user selection html page
            if (ident.equals("-1")) {

                vpmTrace.println("EditVpmProduct::perform() EditVpmProduct Perform CANCEL : getCATSpecObject " + leafUuid);

                spo = dm.getObject(leafUuid, leaf.getType().getName(), leaf.getUuid().getEnv());
                maskOnObject = dm.getMaskOnObject(spo, maskName);
                vpmTrace.println("EditVpmProduct::perform() mask On Object " + maskOnObject);

                executeQuery = true;
            } else if (ident.equals("-9")) {
                // Ident -9 closes the view at once, skipping the mask and rendering steps below.
                return close(requestObject);
            } else {

                try {
                    // The command gets the whole parameter table, including the _VpmUuid default
                    // set above.
                    result = dm.executeCommand(params);

                    vpmTrace.println(" result on Command selected " + result);
                    vpmTrace.println(" result on Command selected isLastStep() " + result.isLastStep());
                    vpmTrace.println(" result on Command selected  ShortMessage " + result.getShortMessage());
                    vpmTrace.println(" result on Command selected getLongMessage() " + result.getLongMessage());
                    vpmTrace.println(" result on Command selected maskOnObject() " + maskOnObject);
                    vpmTrace.println(" result on Command selected result.getObject(); () " + spo);
                    vpmTrace.println(" result on Command selected result.haveToRefreshTree(); () " + result.haveToRefreshTree());

                    // The result is handed to the renderer only when the command is finished or
                    // has failed, so an intermediate step renders without it.
                    if (result.isLastStep() || result.getError() != 0) {
                        params.put("Result", result);
                    }

                    //get the mask on the obect, not a query on an object !
                    maskOnObject = result.getMask();

                    // A failure to read the object is logged and spo stays null, so the mask is
                    // still used and the rest of the request carries on.
                    try {
                        spo = result.getObject();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    //######################################################
                    //** REFRESH the WEB TREE if modification has been done
                    if (result.haveToRefreshTree()) {
                        // Only commands that report a change trigger the tree refresh, which gets
                        // the original store key so it can update the stored leaf.
                        vpmTreeServices.refreshWebTree(leaf, spo, (String) params.get("_VpmUuid"), commandAlias, dataStoreKey);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    CommonSupport.sendNonAckMessage(1, e.toString());
                }

            }

        } // End alias != null
        else {
            //corresponds to the causal chain of Initialisation :

            vpmTrace.println("EditVpmProduct::perform(): getCATSpecObject " + leafUuid);

            spo = dm.getObject(leafUuid, leaf.getType().getName(), leaf.getUuid().getEnv());
            maskOnObject = dm.getMaskOnObject(spo, maskName);
            vpmTrace.println("EditVpmProduct::perform() mask On Object " + maskOnObject);
            // Marks the init path, which enables the all-commands fallback below and selects the
            // Init rendering step.
            executeQuery = true;

        }

        // update the StartPage
        startPage.change(100, "Loading object...");

        PACommandsIF commandOnObject;

        // With no mask, neither MaskOnObject nor CommandOnObject is put in the table, and the
        // renderer gets no command list.
        if (maskOnObject != null) {
            params.put("MaskOnObject", maskOnObject);

            commandOnObject = maskOnObject.getCommands();

            vpmTrace.println("EditVpmProduct::perform() command On Object " + commandOnObject + " with length " + commandOnObject.getCommands().length);

            // the mask offers no command: fall back to all commands on the object
            if (commandOnObject.getCommands().length == 0 && executeQuery && spo != null) {

                commandOnObject = dm.getAllCommandsOnObject(spo);

            }

            params.put("CommandOnObject", commandOnObject);
        }

        if (spo != null) {
            params.put("SpecObject", spo);
        }

        ResultObject ro = new ResultObject(null, "");
        // Only HTML output is rendered; any other output type gets the empty ResultObject built
        // just above.
        if (requestObject.getOutput().equals("text/html")) {
            vpmTrace.println("EditVpmProduct::perform() ActionBox Perform : running in text/html");
            HTMLrenderHelper hth;
            // The init and cancel paths render as the Init step, while the after-command path uses
            // the default render helper.
            if (executeQuery)
                hth = HTMLStyleClass.getHTMLRenderHelperAsStep(this, "Init");
            else
                hth = HTMLStyleClass.getHTMLRenderHelper(this);
            // Part carries the edited leaf to the renderer next to the mask, commands and spec
            // object added above.
            params.put("Part", leaf);
            ro = hth.render(params, requestObject);
        }

        return ro;
    }

    /**
     * getXML
     * @return String
     */
    public String getXML() {
        // Always an empty string; this handler produces no XML output.
        String res = new String("");
        return res;
    }

}
