/*
 * Builds the context menu for items of the "Classic VPM1" tree and carries out the command picked
 * from it. askFor assembles a tree of elementPath entries from VPMItemManager commands. Each item
 * is filtered by its visibility and security status, and a submenu built by addItem is enabled
 * only when it has children. actionSelected maps the clicked label back to a command, parks the
 * selection in dataObjectStore under a temporary key, and usually fires a portal URL that carries
 * that key. start must run before either method, because it sets the item manager, security
 * object, frame and browser services; sort settings and the first leaf of a two-step graph
 * comparison persist in fields between calls.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.awt.CATDialog;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.event.FilesEvent;
import com.lanvebex.catweb.base.event.FilesListener;
import com.lanvebex.catweb.base.event.Hookup;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.cdmaBOM.utils.ClassicVPM1Sorter;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.versionComparator;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTypeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.classicVPM1.vpmProduct.AskForEnvDlg;
import com.lanvebex.catweb.classicVPM1.vpmProduct.CollapseNode;
import com.lanvebex.catweb.classicVPM1.vpmProduct.LocateByStringDlg;
import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.InformationObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.PEType;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.dataType.SecurityIF;
import com.lanvebex.catweb.databackend.dataType.UriUuid;
import com.lanvebex.catweb.databackend.dataType.defaultSecurityIFImpl;
import com.lanvebex.catweb.databackend.dataType.defaultUuidImpl;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.dataType.returnValue;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataActionRecorder;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.databackend.resourcemanager.dataUpDownloader;
import com.lanvebex.catweb.databackend.resourcemanager.transferCompletedIF2;
import com.lanvebex.catweb.databackend.resourcemanager.transferServicesIF;
import com.lanvebex.catweb.documents.Document;
import com.lanvebex.catweb.documents.FileDocumentV4;
import com.lanvebex.catweb.documents.URLDocument;
import com.lanvebex.catweb.helpers.ApplicationPortalURLHelper;
import com.lanvebex.catweb.servletservices.utils.TypeHelper;
import com.lanvebex.catweb.tools.browser.BrowserServices;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance keeps menu state across askFor and actionSelected calls: the sort criterion and
 * direction, the per-key menu table and the lazily created configuration sub-driver, so menus
 * built later reflect choices made earlier.
 */
public class VPMServicesApplicationDriver implements ApplicationDriver{

    private static Trace trace = Trace.getInstance("VPMServicesApplicationDriver");
    /**
     * Starts as "Begin" and changes only through setStatus.
     */
    private String status   = "Begin";
    private String label    ="";
    /**
     * Listeners registered through addFilesListener; fireFilesEvent copies this vector under the
     * instance lock before delivering, so listeners can be added or removed during delivery.
     */
    private Vector filesListeners;

    // The Stored security.
    private SecurityIF interfaceSecurity = null;

    // when true, items refused by security are still shown
    private boolean SecurityDisplayMode = true;

    /**
     * Current sort direction: it decides which direction label gets the "> " marker in askFor and
     * is passed to sortChildren; actionSelected flips it and mirrors it into the ascendingOrder
     * setting.
     */
    private boolean ascendingSort = true;
    /**
     * Unmarked copies of the sort criterion labels from the last askFor that built a sort menu;
     * actionSelected compares the clicked label against them to remember the chosen criterion.
     */
    public String temp_arr[] = null;
    /**
     * Last criterion chosen from the sort menu; askFor prefixes the matching label with ">". It
     * starts empty, so no criterion is marked until one is picked. Clicking the already-marked
     * ">X" label does not match temp_arr, which leaves the value at X.
     */
    public String current_value = "";
    /**
     * Flipped each time a sort path containing Str_SortSubLevel is clicked, and passed to
     * sortChildren as includeSublevel.
     */
    private boolean sortSubLevel = false;

    /**
     * Filled at the end of askFor for single selections, keyed "env.type.graphSize", with the
     * elementPath array that was returned.
     */
    private Hashtable theComputedMenus = new Hashtable();

    /**
     * Set in start; until then askFor and actionSelected have no item manager to consult.
     */
    private VPMItemManager VPMItemMgr = null;
    /**
     * Static, so it is shared by every instance: it holds the first leaf of a CompareGraph run
     * between the click that picks it and the click that picks the second leaf.
     */
    private static PELeaf myPELeaf1 = null;

    /**
     * Kept from start and handed to ConfigDisplayDriver.start when askFor first creates the
     * configuration sub-driver.
     */
    InformationObject InfObj = null;

    // Latest frame used
    Frame frame = null;

    // Browser handler
    BrowserServices BS;

    // literal that appears in the menu
    String Str_DirectionSort        = PELanguage.getWidgetsString("DirectionSort_Str");
    /**
     * The sort labels double as routing keys: actionSelected searches the joined click path for
     * them with indexOf, so changing a translation changes which sort branch a click reaches.
     */
    String Str_AscendingSort        = PELanguage.getWidgetsString("AscendingSort_Str");
    String Str_DescendingSort       = PELanguage.getWidgetsString("DescendingSort_Str");
    String Str_SortSubLevel         = PELanguage.getWidgetsString("SortSubLevel_Str");

    /**
     * Any click path that begins with this label is sent to the association branch of
     * actionSelected.
     */
    String Str_Associate            = PELanguage.getWidgetsString("Associate_Str");
    String Str_PasteSpecial         = PELanguage.getWidgetsString("PasteSpecial_Str");
    String Str_Configuration        = PELanguage.getWidgetsString("Configuration_Str");
    String Str_cico                 = PELanguage.getWidgetsString("cico_Str");
    String Str_chMat                = PELanguage.getWidgetsString("ChangeMat_Str");
    String Str_Versionning          = PELanguage.getWidgetsString("Versionning_Str");
    String Str_Revisionning         = PELanguage.getWidgetsString("Revisionning_Str");
    String Str_Analysis             = PELanguage.getWidgetsString("Analysis_Str");
    String Str_Replication          = PELanguage.getWidgetsString("Replication_Str");
    /**
     * A click path containing this label is handled by the sort branch, ahead of every other
     * command test.
     */
    String Str_SortTag              = PELanguage.getWidgetsString("Sort_Str");
    String Str_Filtering            = PELanguage.getWidgetsString("Filtering_Str");
    String Str_ReplaceWhereUsed     = PELanguage.getWidgetsString("ReplaceWhereUsed_Str");

    // "Commit modifications required" dialog box
    String Str_CommitModificationRequiredDlgMessage  = PELanguage.getWidgetsString("Str_CommitModificationRequiredDlgMessage");
    /**
     * Button captions for the modal dialog built in CheckCommandForCommitModifications.
     */
    String Str_CommitModificationRequiredDlgOk       = PELanguage.getWidgetsString("Str_CommitModificationRequiredDlgOk");
    String Str_CommitModificationRequiredDlgLaunchCommit  = PELanguage.getWidgetsString("Str_CommitModificationRequiredDlgLaunchCommit");


    /**
     * Passed to both CompareGraphDialog constructors used in actionSelected.
     */
    private String Str_ComparisonType = VPM1CompareTreeLanguage.getWidgetsString("l_comparisonType");

    /**
     * Created and started lazily on the first askFor; actionSelected forwards some Configuration
     * commands to it, so those commands need askFor to have run at least once.
     */
    private ConfigDisplayDriver aCfgMgr = null;

    // constructor
    public VPMServicesApplicationDriver() {
        // Created in the constructor, so add and remove listener calls work even before start.
        filesListeners = new Vector();
        Hookup.addPublisher(this);
        trace.println("VPMServicesApplicationDriver::VPMServicesApplicationDriver");
    }

    /**
     * Must run before any menu is asked for: it wires the security object, the window frame used
     * for the save dialog, browser services and the item manager.
     */
    public void start(InformationObject anInfObj) {
        trace.println("------> VPMServicesApplicationDriver Driver Is Starting");
        InfObj = anInfObj;
        // Each start replaces the security object, so getSecurityIF returns null before the first
        // start.
        interfaceSecurity=new defaultSecurityIFImpl();

        // We get the frame and we can get a browser handler with the BrowserService class
        frame = (Frame)anInfObj.getProperty("Frame");
        // BS is later used by savePSN to obtain the save FileDialog.
        BS = BrowserServices.getBrowserServices();

        // Overwrites the field initializer, so from here the property alone decides whether
        // security-refused items are still listed.
        SecurityDisplayMode=cdmaProperties.getBoolean("DisplaySecurityFilteredCmdRequired");

        VPMItemMgr = VPMItemManager.getInstance(InfObj);
        
        trace.println("------> VPMServicesApplicationDriver Has started");
    }

    /**
     * Returns a fresh String holding the fixed driver name on every call.
     */
    public String getName () { return new String("VPMServicesApplicationDriver"); }

    public String getLabel() { return label; }
    public void   setLabel(String aLabel) { label = aLabel; }

    public String getStatus() { return status; }
    public void   setStatus(String aStatus) { status = aStatus;}

    public SecurityIF getSecurityIF() {
            return interfaceSecurity;
    }

    public boolean isLicensingOK() {
        // Licensing is not checked; the driver always reports it as valid.
        return true; 
    }    


    // Driver services
    public String[] getSupportedFor(int askMode) {
        // Mode 1 returns a single-entry array with "Casta.All"; modes 0 and 2 and any other value
        // return empty arrays.
        trace.println("--------------->VPMServicesApplicationDriver::getSupportedFor");
        if      (askMode == 0) {
            String[] theName=new String [0] ;
            return theName; 
        }
        else if (askMode == 1) {
            String[] theName=new String [1] ;
            theName[0] = new String("Casta.All");
            return theName;
        } 
        else if (askMode == 2) {
            String[] theName=new String[0];
            return theName;
        }
        else return new String[] {};
    }

    public boolean allowsMultiSelection(int askMode) { 
        // Only mode 1 allows multi-selection, which is also the only mode in which askFor builds a
        // menu.
        trace.println("--------------->VPMServicesApplicationDriver::allowsMultiSelection");
        // only mode 1 allows multi selection
        if      (askMode == 0) {
            return false;
        }
        else if (askMode == 1) {
            return true;
        }
        else if (askMode == 2) {
            return false;
        }
        else return false;
    }

    /**
     * Builds the menu for mode 1 only. Items are appended in a fixed order to a flat vector,
     * either directly or inside Node submenus. Separators are appended only when the vector is
     * non-empty and does not already end in one. The result is an array copy of the vector, or
     * null when the mode, selection, driver or activation checks fail.
     */
    public elementPath[] askFor(int askMode, PELeaf[] selection) {
        trace.println(" ---------------> VPMServicesApplicationDriver::askFor(type = "
                                            +askMode+")");
        // The selection array is dereferenced before any check, so callers must not pass null; an
        // empty array traces null as its first element.
        trace.println(" ---------------> selection = "
                                        +selection.length+", "+(selection.length > 0 ? selection[0] : null));


        // only mode 1 builds a menu
        if      (askMode == 0)    return null; // do nothing
        else if (askMode == 2)    return null; // do nothing
        else if (askMode != 1)    return null; 


        // An empty selection or a null first element gives no menu. Only selection[0] is checked
        // against the driver, so the other entries are assumed to come from the same driver.
        if (selection.length < 1 || selection[0] == null)     return null;

        // We check that the correct drivertype has been hit
        String drType = selection[0].getType().getDriverTypeUuid();
        // A null driver type uuid passes this test; what decides is that the leaf's source driver
        // is named "Classic VPM1".
        if ( (drType != null) && ( !drType.equals("Classic VPM1")))         return null;
        if ( !selection[0].getFrom().getName().equals("Classic VPM1")) return null;

        // check that the driver is in 'activated' state
        if  (!vpmDataServices.isActive(selection[0].getFrom(),true))    return null;

        // We now have to show the menu items to be retrieved by the User

        String selectionType = null;
                   
        // The type of the first selected item names every multi-selection menu.
        selectionType = selection[0].getType().getName();
        trace.println(" typeUuid = "+selection[0].getType().getDriverTypeUuid());
                                            
        // The menu key is computed only when a single object is selected
        String theMenuKey=null;
        
        // The key is built only for a single selection; with several items it stays null and
        // nothing is stored in theComputedMenus.
        if (selection.length == 1)
        { 
            // the  Key is made of ENVIRONNEMENT.TYPENAME.SIZEOFSUBGRAPH
            String theEnv = null;
            theEnv = selection[0].getUuid().getEnv();
            
            // graphSize stays -1 for a root item (no father). Otherwise it is the number of
            // entries getGraphInfo collects. Example: a root of type PART in env E1 gives the key
            // "E1.PART.-1".
            int graphSize = -1;
            Vector theGraphVector = new Vector();
            if (selection[0].getFather() != null)
            {
                vpmTreeServices.getGraphInfo(selection[0], theGraphVector);
                graphSize = theGraphVector.size();
            }

            theMenuKey = theEnv+"."+selectionType+"."+graphSize;

        
            if (theComputedMenus.get(theMenuKey) != null)
            {
            }
        }
        
        trace.println(" theMenuKey = "+theMenuKey);


        //Computes the menu content

        
        boolean newPsnMenu = cdmaProperties.getBoolean("NewPSNMenuRequired");

        // The VPM level is compared against "01.05.35" and "01.05.01" further down to pick the
        // custom replace item and the document-association style.
        String vpmLevel = vpmDataServices.getVPMLevel ();
        // - _fatherVector collects the full menu (all the items)
        // - _father[0] is the separator added between groups

        Vector _fatherVector = new Vector();
        // _father is reused three times: as a two-slot holder for the paste-configuration item, as
        // a one-slot holder for the shared separator, and finally as the returned array.
        elementPath[] _father = null;

        VPMCmd myVPMCmd = null;
        // 1/ PasteConf is visible only if we have a Conf object in PasteBoard
        myVPMCmd = VPMItemMgr.get("PasteCfg_Str", selection);
        // A non-null command here means it applies to this selection; it still goes into the menu
        // only if enabled, through addMenu.
        if (myVPMCmd != null) {
            _father = new elementPath[2];
            _father[0] = new elementPath(elementPath.SEPARATOR);
            _father[1] = myVPMCmd;
            addMenu(_father[1], _fatherVector);
        }

        // From here _father[0] is the single separator object that the three trailing-separator
        // checks append to the menu.
        _father = new elementPath[1];
        _father[0] = new elementPath(elementPath.SEPARATOR);
        
        
        // 1/ add VPM1 TREE if it is valid
        if (vpmSettingsServices.isPSNGraphRequired())
        {   
            // addItem with a Vector goes through addItemToVector: the command is appended when
            // visible, and when security refuses it, only if SecurityDisplayMode is set.
            addItem("VPM1Tree_Str", _fatherVector, selection);
        }

        // 2/ Collapse Node
        if (!newPsnMenu) 
        {
            addItem("CollapseNode_Str", _fatherVector, selection);
        }

        // 3/ Cut Link
        addItem("CutLink_Str", _fatherVector, selection);

        // 4) Link with
        boolean emptyClipboard = false;
        // The global clipboard manager is looked up and cast without a null check, so it must be
        // registered; the empty flag is only traced, because LinkWith visibility comes from
        // VPMItemMgr.
        DataClipboardManager theClipboard = (DataClipboardManager)DataGlobalDirectoryServer.get("DataClipboardManager");
        emptyClipboard = (theClipboard.getLast() == null);
        trace.println(" Empty Clipboard = "+emptyClipboard);

        addItem("LinkWith_Str", _fatherVector, selection);

        // If the "Paste Quantity" is not visible we directly add the "Link With Same Position" item
        if (!VPMItemMgr.isVisible("PasteQuantity_Str",selection))
        {
            // Without the Paste Quantity command the same-position link stays a top-level item;
            // otherwise both paste variants go into the Paste Special submenu.
            addItem("LinkWithSamePosition_Str", _fatherVector, selection);
        }

        // In case the "Paste Quantity" is visible we have a submenu
        else 
        {
            String thePasteFlags[] = new String[2];
            thePasteFlags[0] = "PasteQuantity_Str";
            thePasteFlags[1] = "PasteSamePosition_Str";
            // A Node entry becomes enabled in addItem(String[], ...) only if at least one child
            // was added, so addMenu drops a Paste Special submenu that has no visible commands.
            elementPath pastePathLevel = new elementPath(Str_PasteSpecial, elementPath.Node);

            addItem(thePasteFlags, pastePathLevel, selection);
            addMenu(pastePathLevel, _fatherVector);
        }

        // We add replaceWhere items
        elementPath replaceWhereUsedPath = new elementPath(Str_ReplaceWhereUsed, elementPath.Node);
        // The three replace-where-used commands share one submenu, which disappears when none of
        // them is visible.
        String[] replaceCommands = new String[3];
        replaceCommands[0] = "RWUFromClipboard_Str";
        replaceCommands[1] = "RWUPartVersion_Str";
        replaceCommands[2] = "RWUInProduct_Str";
        addItem(replaceCommands, replaceWhereUsedPath, selection);
        addMenu(replaceWhereUsedPath, _fatherVector);


        // 5/ ComMo
        addItem("ComMo_Str", _fatherVector, selection);

        // 6/ Del
        addItem("Del_Str", _fatherVector, selection);

        // 7/ Extract SAVE
        addItem("ExtractSave_Str", _fatherVector, selection);

        // 8/ Detach
        addItem("Detach_Str", _fatherVector, selection);

        // 9 EditProp
        addItem("EdProp_Str", _fatherVector, selection);

        // Stays null unless a sort submenu is built; the PSN Tools block below tests it before
        // nesting the sort menu.
        elementPath sortPathLevel = null;
        // A sort sub menu is available only when the first element is a node
        
        if ( (selection[0] instanceof PENode) && (VPMItemMgr.isVisible("Sort_Str",selection)) )
        {
            // When a mask is required, sort criteria come from _PSNMASK.SU
            // (aliases taken from _COMPLETEMASK.SU), otherwise from _RESULTMASK.SU

            boolean maskRequired = vpmSettingsServices.isMaskRequired();
            // When set, a direction submenu with ascending and descending entries is appended to
            // the sort criteria.
            boolean newSortRequired = cdmaProperties.getBoolean("NewSortRequired");

            String thePeDriverName = selection[0].getFrom().getName();
            PortalAccessModel thePam = vpmPAMServices.getPAM(thePeDriverName);
            String theEnv = selection[0].getUuid().getEnv();
            // The startup name comes from the driver, environment and type of the first item.
            String theSUName = TypeHelper.getStartUpFrom(thePeDriverName,theEnv,selection[0].getType().getName());
            // Drops the last three characters of the startup name; for example a name ending in
            // ".SU" loses that suffix before it is used to fetch masks.
            String theCutSUName = theSUName.substring(0,theSUName.length()-3);

            PAAttribute thisAttribute = null;
            PAMaskIF   theMask = null;
            String[] theMaskNames = null;


            // Two sources of criteria: the PSN mask with aliases looked up in the complete mask,
            // or the result mask with its own aliases.
            if (maskRequired)
            {
                // Sort criteria must be from mask : _PSNMASK.SU
                theMask = thePam.getMask(theCutSUName, theEnv, "_PSNMASK.SU");

                // One label slot per mask attribute, so the sort menu lists the criteria in mask
                // order.
                int            numAttrs = theMask.getNumberOfAttributes();
                theMaskNames = new String[numAttrs];

                PAMaskIF theMask_alias = thePam.getMask(theCutSUName,theEnv, "_COMPLETEMASK.SU");
                int  numAttrs_alias = theMask_alias.getNumberOfAttributes();

                // Each PSN-mask attribute name is replaced by the alias of the first same-named
                // attribute in the complete mask (break). Without a match the full qualified name
                // is kept, unlike the result-mask branch, which strips the prefix.
                for (int j = 0 ; j < numAttrs ; j++)
                {
                    try {
                        theMaskNames[j] = theMask.getAttribute(j).getAttributeName();

                        for (int i = 0 ; i < numAttrs_alias ; i++)
                        {
                            thisAttribute = theMask_alias.getAttribute(i);
                            if (theMaskNames[j].equals(thisAttribute.getAttributeName()))
                            {
                                theMaskNames[j] = thisAttribute.getAlias();
                                break;
                            }
                        }
                    }
                    catch (PortalAccessException pae) {
                        pae.printStackTrace();
                        // On an access failure the label falls back to the text after the first
                        // '.', e.g. "T.ATTR" becomes "ATTR"; a name without '.' is kept whole
                        // because indexOf returns -1.
                        theMaskNames[j] = theMaskNames[j].substring(theMaskNames[j].indexOf(".")+1);
                    }
                }
            }
            else // maskRequired
            {
                // Sort criteria must be from mask : _RESULTMASK.SU
                theMask = thePam.getMask(theCutSUName,theEnv, "_RESULTMASK.SU");

                int            numAttrs = theMask.getNumberOfAttributes();
                theMaskNames = new String[numAttrs];

                for (int j = 0 ; j < numAttrs ; j++)
                {

                    try {
                        // The alias is preferred. A null alias falls back to the attribute name
                        // after its first '.', so "T.ATTR" yields "ATTR".
                        theMaskNames[j] = theMask.getAttribute(j).getAlias();
                        if (theMaskNames[j] == null)
                        {
                            theMaskNames[j] = theMask.getAttribute(j).getAttributeName();
                            theMaskNames[j] = theMaskNames[j].substring(theMaskNames[j].indexOf(".")+1);
                        }
                    }
                    catch (PortalAccessException pae) {
                        pae.printStackTrace();
                        theMaskNames[j] = theMaskNames[j].substring(theMaskNames[j].indexOf(".")+1);
                    }
                }
            }


            // The mask attribute names are added to the sort menu
            if (theMaskNames != null && theMaskNames.length > 0)
            {
                // The sort submenu exists only when the mask yielded at least one criterion.
                sortPathLevel = new elementPath(Str_SortTag, elementPath.Node);
                temp_arr = new String[theMaskNames.length];
                for (int i=0; i < theMaskNames.length; i++)
                {
                    // temp_arr takes the unmarked name before the marker is added, so
                    // actionSelected can match plain labels later.
                    temp_arr[i] = theMaskNames[i];
                    if (current_value.equals(theMaskNames[i]))
                    {
                        // The current criterion is shown as ">Name"; actionSelected strips this
                        // marker before using the label as the sort criterion.
                        theMaskNames[i] = ">" + theMaskNames[i];
                    }
                }

                for (int i=0;i<theMaskNames.length;i++)
                {
                    // Every label, marked or not, is registered as a command so that getFromLabel
                    // in actionSelected can resolve the clicked text.
                    VPMItemMgr.create(theMaskNames[i]);
                }

                addItem(theMaskNames, sortPathLevel, selection);
                // Sort direction sub menu
                if (newSortRequired) {
                    String[] direction = new String[2];
                    // The active direction gets "> " and the other gets two spaces, keeping both
                    // labels equally indented. With ascendingSort true the entries read ">
                    // Ascending" and "  Descending".
                    direction[0] = ascendingSort ? "> "+Str_AscendingSort : "  "+Str_AscendingSort;
                    direction[1] = ascendingSort ? "  "+Str_DescendingSort : "> "+Str_DescendingSort;
                    VPMItemMgr.create(direction[0]);
                    VPMItemMgr.create(direction[1]);
                    elementPath sortOrderMenuLevel = new elementPath(Str_DirectionSort, elementPath.Node);
                    addItem(direction, sortOrderMenuLevel, selection);
                    // We now add a separator
                    addSeparator(sortPathLevel);
                    // The direction submenu is appended by hand, leaving the enabled flag as
                    // addItem set it from the criteria alone, so a menu with no visible criteria
                    // stays disabled.
                    elementPath[] child = sortPathLevel.getChild();
                    int childSize=child.length;
                    elementPath[] newChild=new elementPath[childSize+1];
                    System.arraycopy(child,0,newChild,0,childSize);
                    newChild[childSize]=sortOrderMenuLevel;
                    sortPathLevel.setChild(newChild);

                }
                // In the new PSN layout the sort submenu is not added here; it is nested under PSN
                // Tools further down instead.
                if (!newPsnMenu) addMenu(sortPathLevel, _fatherVector);

            }
        }


        // 10/ Compare graph

        if (selection.length == 1 || selection.length == 2)
        {
            // Graph comparison is offered only for one or two selected items, matching the one-
            // and two-leaf cases handled in actionSelected.
            addItem("CompareGraphWithBase_Str", _fatherVector, selection);
            addItem("CompareGraph_Str", _fatherVector, selection);
        }

        // Appends the shared separator only when the menu is non-empty and does not already end
        // with one, so separators never lead or double up.
        if ((_fatherVector.size() > 0)
                 && (((elementPath)_fatherVector.lastElement()).getType() != elementPath.SEPARATOR) ) 
            _fatherVector.addElement(_father[0]);

        // 11/ Generate
        addItem("Generate_Str", _fatherVector, selection);

        // 11 collapseNode if newPsnMenu
        if (newPsnMenu) addItem("CollapseNode_Str", _fatherVector, selection);

        // 12/ Change Maturity

        elementPath changeMaturityMenuLevel = new elementPath(Str_chMat, elementPath.Node);
        // The four maturity commands share one submenu; actionSelected sends Promote and Demote
        // down their own branch.
        String[] matCommands = new String[4];
        matCommands[0] = "Promote_Str";
        matCommands[1] = "Demote_Str";
        matCommands[2] = "ChangeMaturity_Str";
        matCommands[3] = "Reject_Str";

        addItem(matCommands, changeMaturityMenuLevel, selection);
        addMenu(changeMaturityMenuLevel, _fatherVector);


        // 13/ cico submenu
        String[] cicoCommands = (newPsnMenu) ? new String[4]:new String[3];

        // In the new PSN layout the cico submenu gets a fourth entry, owner modification, which
        // otherwise stays a top-level item further down.
        elementPath cicoMenuLevel = new elementPath(Str_cico, elementPath.Node);
        cicoCommands[0] = "Checkin_Str";
        cicoCommands[1] = "Checkout_Str";
        cicoCommands[2] = "TransferLock_Str";
        if (newPsnMenu) cicoCommands[3] = "ModOwn_Str";

        String[] allLockedCommands = new String[2];
        allLockedCommands[0] = "AllLocked_Str";
        allLockedCommands[1] = "AllLockedByUser_Str";

        addItem(cicoCommands, cicoMenuLevel, selection);
        // The separator between the check-in group and the locked-items group appears only when
        // both first commands are visible; their security status is not consulted.
        if (VPMItemMgr.isVisible(cicoCommands[0],selection) && 
            VPMItemMgr.isVisible(allLockedCommands[0],selection)) addSeparator(cicoMenuLevel);
        addItem(allLockedCommands, cicoMenuLevel, selection);
        // So we add the local menu to the main menu
        addMenu(cicoMenuLevel, _fatherVector);

        // 14/ Configuration submenu
        elementPath configurationMenuLevel = new elementPath(Str_Configuration, elementPath.Node);

        // The configuration sub-driver is created and started once, on the first menu request, and
        // reused for later menus and for delegated actions.
        if (aCfgMgr == null)
        {
            aCfgMgr = new ConfigDisplayDriver();
            aCfgMgr.start(InfObj);
        }

        // Mode 2 of the sub-driver yields a menu whose first entry's children are copied into the
        // Configuration submenu; a null result falls back to the single ManageCH item.
        elementPath[] theCfgMgrMenu = aCfgMgr.askFor(2, selection);
        trace.println(" theCfgMgrMenu = "+theCfgMgrMenu);
        if (theCfgMgrMenu != null)
        {

            elementPath[] theCHMenu = theCfgMgrMenu[0].getChild();
            if (theCHMenu != null)
            {
                // This overload appends without changing the enabled flag; the addItem(String,
                // ...) calls below recompute it from the total child count.
                addItem(theCHMenu, configurationMenuLevel);
            }
        }
        else
        {
            addItem("ManageCH_Str", configurationMenuLevel, selection);
        }

        // We add separator
        addSeparator(configurationMenuLevel);
        addItem("EditConfFly_Str", configurationMenuLevel, selection);
        addItem("SetConfigOnSubAssembly_Str", configurationMenuLevel, selection);
        addItem("HighlightConfig_Str", configurationMenuLevel, selection);

        addSeparator(configurationMenuLevel);
        addItem("DefineEffectivity_Str", configurationMenuLevel, selection);
        addItem("EditEffectivity_Str", configurationMenuLevel, selection);
        addItem("CopyEffectivity_Str", configurationMenuLevel, selection);
        addItem("PasteEffectivity_Str", configurationMenuLevel, selection);

        addSeparator(configurationMenuLevel);
        addItem("SetConf_Str", configurationMenuLevel, selection);
        addItem("UnSetConf_Str", configurationMenuLevel, selection);
        addItem("ManageOptions_Str", configurationMenuLevel, selection);
        addItem("ManageDateMilestones_Str", configurationMenuLevel, selection);
        addItem("ManageRangeMilestones_Str", configurationMenuLevel, selection);
        addItem("DeleteProdDic_Str", configurationMenuLevel, selection);

        // The enabled flag comes from the last addItem call, which counts every child present,
        // separators included.
        addMenu(configurationMenuLevel, _fatherVector);


        elementPath revisionningMenuLevel = new elementPath(Str_Revisionning, elementPath.Node);
        addItem("PartUpdateRev_Str", revisionningMenuLevel, selection);
        addItem("Revision_SamePart_Str", revisionningMenuLevel, selection);
        addMenu(revisionningMenuLevel, _fatherVector);

        elementPath versionningMenuLevel = new elementPath(Str_Versionning, elementPath.Node);
        addItem("PartUpdateVer_Str", versionningMenuLevel, selection);
        addItem("Version_SamePart_Str", versionningMenuLevel, selection);
        addItem("Version_DiffPart_Str", versionningMenuLevel, selection);
        addItem("ReplaceFromClipboard_Str", versionningMenuLevel, selection);

        // 'Replace from list' is added only if all selections have the same full UUID
        boolean allSameTypes = true;
        // Case-insensitive comparison of full uuid strings. With a single selection the loop does
        // not run, so the flag stays true and the list replacement is offered.
        String firstLeafFullString = selection[0].getUuid().toFullString();
        for (int i = 1; i < selection.length; i++)
        {
            String nextFullString = selection[i].getUuid().toFullString();
            if (firstLeafFullString.compareToIgnoreCase(nextFullString) != 0)
            {
                allSameTypes = false;
                break;
            }
        }

        if (allSameTypes)
        {
            addItem("ReplaceFromList_Str", versionningMenuLevel, selection);
        }

        // The custom replace item is added unless the level comparison returns 2.
        if (versionComparator.compare(vpmLevel, "01.05.35") != 2)
            addItem("ReplacePartCustom_Str", versionningMenuLevel, selection);

        addItem("ReplaceFromClipboardSamePosition_Str", versionningMenuLevel, selection);

        addMenu(versionningMenuLevel, _fatherVector);



        // 12/ -- Associate

        elementPath associateMenuLevel = new elementPath(Str_Associate, elementPath.Node);

        // ACTION Action Action

        addItem("ACTION", associateMenuLevel, selection);

        // The Associate submenu reaches the main menu only inside the block below, so when neither
        // command is visible, even the ACTION item is not shown.
        boolean isAddDocumentVisible   = VPMItemMgr.isVisible("AddDocument",selection);
        boolean isAddFeatVisible       = VPMItemMgr.isVisible("AddFeat",selection);
    
        if (isAddDocumentVisible || isAddFeatVisible)        
        {    
            // Separator
            if (associateMenuLevel != null 
                   && associateMenuLevel.getChild().length > 0) addSeparator (associateMenuLevel);
            
    
            // When the level comparison returns 2 (the case traced as below 01.05.01), the submenu
            // gets a single DOCUMENT creation item.
            if (versionComparator.compare(vpmLevel, "01.05.01") == 2)
            {
                // DOCUMENT Document Document

                trace.println("\t Level is less than 1.5.1");
                VPMItemMgr.create("DOCUMENT", "Create"); 
                addItem("DOCUMENT", associateMenuLevel, selection);
                addMenu(associateMenuLevel, _fatherVector);
    
            }
            else 
            { 
                String thePeDriverName = selection[0].getFrom().getName();
                PortalAccessModel thePam = vpmPAMServices.getPAM(thePeDriverName);

                // These are the creatable objects for this environment
                String theEnv = selection[0].getUuid().getEnv();
                String[] creatable = null;
                // A failure to read creatable objects leaves the array null, and then the
                // Associate submenu is not added.
                try { 
                    creatable = thePam.getCreatableObjects(theEnv); 
                } catch (PortalAccessException pae) {
                    pae.printStackTrace();
                } 


                if (creatable != null && creatable.length > 0) 
                {
                    if (trace.getActive())
                    {
                        for (int i = 0; i < creatable.length; i++)
                            trace.println("\t creatable["+i+"] = "+creatable[i], 3);
                    }


                    Vector   documentTypes = null;

                    int i;
                    String theTableName;

                    int offset = 0;
                    String[] theAssocArray;

                    // When only feature association is visible, the loop starts at index 1,
                    // skipping the first creatable object. It keeps the types whose table name
                    // neither starts with "DOC" nor equals the other excluded table, and takes
                    // each label from getSURootName.
                    if (isAddDocumentVisible == false)
                    {
                        documentTypes = new Vector();
                        for (i=1; i<creatable.length; i++)
                        {
                            theTableName = TypeHelper.getTableNameFrom(thePeDriverName, theEnv, creatable[i]);
                            if ((theTableName.startsWith("DOC") != true) && 
                                (theTableName.equals("CATIA_MODEL") != true))
                            {
                                documentTypes.addElement(TypeHelper.getSURootName(creatable[i]));
                            }
                        }

                        theAssocArray = new String[documentTypes.size()];
                        for (i=0; i<documentTypes.size(); i++)
                        {
                            theAssocArray[i] = (String)documentTypes.elementAt(i);
                            VPMItemMgr.create(theAssocArray[i], "Create"); 
                        }
                    }
                    else // All documents
                    {

                        // The first creatable object is skipped unless Part to Part association is required
                        if (cdmaProperties.getBoolean("AssociatePartToPartRequired") == false)
                        {
                           // offset -1 drops the first creatable object: the loop starts at 1 and
                           // writes slot i-1. With four creatables the array holds three labels,
                           // taken from entries 1 to 3.
                           offset = -1;
                        }
                        
                        theAssocArray = new String[creatable.length + offset];
                        // the type name is taken from the third character up to '.SU'
                        for (i= (offset == 0) ? 0 : 1; i<creatable.length; i++)
                        {
                            int index = creatable[i].indexOf(".SU");
                            // The label is the text from index 3 up to ".SU"; for example
                            // "ABCPART.SU" gives "PART". A name without ".SU" makes indexOf return
                            // -1 and substring throw.
                            theAssocArray[i + offset] = creatable[i].substring(3, index);
                            VPMItemMgr.create(theAssocArray[i + offset], "Create"); 
                        }
                    }

                    
                    // Each label was registered with "Create" above so that the click can be
                    // resolved; the submenu is enabled only if one of them is visible.
                    addItem(theAssocArray, associateMenuLevel, selection);
                    addMenu (associateMenuLevel, _fatherVector);
                }
            }  
        } // create document

        if ((_fatherVector.size() > 0)
          && (((elementPath)_fatherVector.lastElement()).getType() != elementPath.SEPARATOR) ) 
            _fatherVector.addElement(_father[0]);


        // 14/ PSN Tools submenu
        if (newPsnMenu) 
        {
            // The PSN Tools label is a fixed literal, not one of the translated strings.
            elementPath thePSNToolsMenuLevel = new elementPath("PSN Tools", elementPath.Node);

            String[] PsnToolCommands = new String[7];
            PsnToolCommands[0] = "SearchPSN_Str";
            PsnToolCommands[1] = "LocateByString";
            PsnToolCommands[2] = "RefreshPSN_Str";
            PsnToolCommands[3] = "SaveInFile_Str";
            PsnToolCommands[4] = "LoadPSNFromDoc_Str";

            PsnToolCommands[5] = "IdentifyChanges_Str";
            PsnToolCommands[6] = "InfoLink_Str";

            addItem(PsnToolCommands, thePSNToolsMenuLevel, selection);
            // The sort submenu is nested last; this overload leaves the enabled flag as set from
            // the seven tool commands.
            if (sortPathLevel != null)
            {
                elementPath[] children = new elementPath[1];
                children[0] = sortPathLevel;
                addItem(children, thePSNToolsMenuLevel);
            }
            addMenu(thePSNToolsMenuLevel, _fatherVector);
        }

        // 15/ Filtering submenu
        elementPath filteringMenuLevel = new elementPath(Str_Filtering, elementPath.Node);
        // The Filtering submenu holds two groups split by a separator; addSeparator skips it when
        // the first group is empty.
        addItem("DisplayFilter_Str", filteringMenuLevel, selection); 
        addItem("SpaceMap_Str", filteringMenuLevel, selection); 
        addItem("Volume_Str", filteringMenuLevel, selection); 
        
        addSeparator(filteringMenuLevel);
        addItem("CreateCSBProduct_Str", filteringMenuLevel, selection); 
        addItem("DeleteCSBProduct_Str", filteringMenuLevel, selection); 

        addMenu(filteringMenuLevel, _fatherVector);

        // 15/ Subscribe
        addItem("Subscribe_Str",_fatherVector, selection); 

        // 15/ Replication submenu
        String[] replicationCommands = null;

        elementPath replicationMenuLevel = new elementPath(Str_Replication, elementPath.Node);
        replicationCommands = new String[3];
        replicationCommands[0] = "Replicate_Str";
        replicationCommands[1] = "TransferToSite_Str";
        replicationCommands[2] = "AddToQueue_Str";
        addItem(replicationCommands, replicationMenuLevel, selection);
        addMenu(replicationMenuLevel, _fatherVector);

        // 16 AddProposedEffect
        addItem("AddProposedEffect_Str",_fatherVector, selection);

        // 16/ Clash
        addItem("QueryClash_Str",_fatherVector, selection);

        // PSNTools (first part)
        if (!newPsnMenu)
        {
            // In the old layout these PSN tools sit at the top level; in the new one they are
            // inside the PSN Tools submenu.
            addItem("SearchPSN_Str", _fatherVector, selection);
            addItem("LocateByString", _fatherVector, selection);
            addItem("RefreshPSN_Str", _fatherVector, selection);
            addItem("SaveInFile_Str", _fatherVector, selection);
        }

        // 16/ LoadPSNFromDoc_Str
        if (!newPsnMenu) addItem("LoadPSNFromDoc_Str",_fatherVector, selection);
        addItem("ExpandDependencies_Str", _fatherVector, selection);
        addItem("GetContext_Str", _fatherVector, selection);

        // 19/ Backup
        addItem("BackupManagement_Str",_fatherVector, selection);

        // 20/Analysis
        String[] analysisCommands = null;

        elementPath analysisMenuLevel = new elementPath(Str_Analysis, elementPath.Node);
        // The four analysis commands share one submenu, which is dropped when none of them is
        // visible.
        analysisCommands = new String[4];
        analysisCommands[0] = "ChildAnalysis_Str";
        analysisCommands[1] = "ParentAnalysis_Str";
        analysisCommands[2] = "BranchAnalysis_Str";
        analysisCommands[3] = "ConfigAnalysis_Str";
        addItem(analysisCommands, analysisMenuLevel, selection);
        addMenu(analysisMenuLevel, _fatherVector);

        if (!newPsnMenu) addItem("IdentifyChanges_Str", _fatherVector, selection);

        // 21/ Duplicate
        addItem("Duplicate_Str", _fatherVector, selection); 

        // 22/ Duplicate Assembly
        addItem("DuplicateAssembly_Str", _fatherVector, selection);

        // 24/ Modify Owner
        if (!newPsnMenu) addItem("ModOwn_Str", _fatherVector, selection);

        // 25/ Link information
        if (!newPsnMenu) addItem("InfoLink_Str", _fatherVector, selection);

        if ((_fatherVector.size() > 0)
               && (((elementPath)_fatherVector.lastElement()).getType() != elementPath.SEPARATOR) ) 
            _fatherVector.addElement(_father[0]);

        trace.println("Returning _father");
        // The result is always an array; when no item passed the filters it has length zero rather
        // than being null.
        _father = new elementPath[_fatherVector.size()];
        _fatherVector.copyInto(_father); 

        if (theMenuKey != null)
        {
            // Only single-selection menus are stored, replacing any earlier array under the same
            // environment, type and graph-size key.
            theComputedMenus.put(theMenuKey, _father);
        }

        return _father;
    }


    /**
     * Runs the command behind the clicked path. Returns true only when the paste-configuration
     * branch finds the configuration type; every other path returns false, including commands that
     * ran. Most branches store an object under a temporary key and fire a URL naming that key for
     * the portal page to pick up.
     */
    public boolean actionSelected(int askMode, String[] path, PELeaf[] selection) 
    { 
        trace.println("\n\n\n\n\n");
        trace.println("---------------> VPMServicesApplicationDriver / actionSelected");
        trace.println(" path = "+path);
        trace.println(" selection = "+selection+", Nb selection = "+(selection == null ? -1 : selection.length));
        trace.println(" ");

        //do Nothing if there is no selection
        if      (path == null )                     return false;
        if      (selection == null)                 return false;

        // Set the current selection for restore purpose
        dataObjectStore.put(vpmTreeServices.selectionKey, selection);

        // Graphics attributes manager
        VisualizationManager theVM = VisualizationManager.getInstance();

        // driver manager
        DataDriverManager theDDM = (DataDriverManager)DataGlobalDirectoryServer.get("DataDriverManager");

        // setting manager
        DataSettingManager theDSM = (DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager");


        // The protocol setting prefixes every URL built by hand below.
        String theProt = theDSM.get("protocol");


        ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper(); 

        // containers for the result
        returnValue res   = null;      

        Vector resultVector = new Vector();

        int i=0;
        
        // That allows to construct the PATH
        String theRPath ="";
        String theSep = "/";
        // Joins the path with "/"; for example ["Sort", "Name"] becomes "Sort/Name", which the
        // sort and associate tests below search with indexOf and startsWith.
        for (int index = 0; index < path.length; index++) 
        {
            if (theRPath.trim() != "") theRPath += theSep;

            theRPath += path[index];
        }

        trace.println(" value = "+theRPath);
        
        // The last path element is stored as the portal title
        dataObjectStore.put("_portalTitleCmd", path[path.length-1]);


        // XML action utility for the instance policy
        boolean xmlActionRequired = vpmSettingsServices.isXMLActionRequired();
        
        String tempKey = null;
        // Only the last path element identifies the command; parent submenu names matter only for
        // the tests on theRPath.
        String theLabel = path[path.length - 1];
        VPMCmd theMenuItem = VPMItemMgr.getFromLabel(theLabel);
        trace.println(" menuItem = "+theMenuItem.getLabel());

        // we memorize the last sort method selected in the menu
        if(temp_arr != null)
        {
            // If the clicked label is one of the plain sort criteria from the last menu, it
            // becomes the current criterion marked in the next askFor.
            for(int index_i  = 0 ; index_i < temp_arr.length; index_i++)
            {
                if(theLabel.equals(temp_arr[index_i])) current_value = theLabel;
            }
        }
        
        // Paste configuration is handled alone and returns at once, so it never enters the
        // per-leaf loop.
        if (theLabel.equals(VPMItemMgr.get("PasteCfg_Str").getLabel()))
        {
            String[] selectionAttributes = selection[0].getAttributeValues();
            
            // we want to replace the 'uuid' (attributes) with the clipboard 'uuid'

            defaultUuidImpl theUuid = new defaultUuidImpl("default", "CONFIG_HANDLER");

            String theDriverName = selection[0].getType().getDriverTypeUuid();
            // The configuration-handler type is resolved through the driver manager from the first
            // leaf's driver type uuid; a null result ends the branch with false.
            res = theDDM.getTypeByUuid(theDriverName, theUuid, null);

            if (res != null)
            {
                PEType vpmType = (PEType)res.getReturnValues()[0];
                if (vpmType == null) return false;

                // Now getting the last element of this type in Clipboard

                DataClipboardManager theClipboardMgr;
                theClipboardMgr = (DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager");

                // The most recent clipboard leaf of that type supplies the new configuration
                // identifier.
                PELeaf lastConfLeaf = theClipboardMgr.getLastOfType(vpmType);

                String[] clipboardAttributes = lastConfLeaf.getAttributeValues();

                // When the clipboard's first attribute differs from the selection's second
                // attribute, that attribute and the leaf's uuid are replaced from the clipboard
                // leaf and the node is collapsed; the branch returns true whether or not a change
                // was made.
                if ((clipboardAttributes[0] != null) && (!clipboardAttributes[0].equals(selectionAttributes[1])))
                {
                    selectionAttributes[1] = clipboardAttributes[0];

                    UriUuid anUuid = new UriUuid(lastConfLeaf.getUuid().getIdent());

                    selection[0].setUuid(anUuid);

                    vpmTreeServices.collapseNode((PENode)selection[0]);
                    
                }

                return true;
            }
            else 
            {
                return false;
            }
        }

        else
        {

        // Distinct type names across the selection; only their count is used below.
        Vector selectionTypeVector = new Vector();

        for (int index = 0; index < selection.length; index++) 
        {
            String theSelectionType = selection[index].getType().getName();
            if (!selectionTypeVector.contains(theSelectionType))
            {
                selectionTypeVector.addElement(theSelectionType);
            }
        }

        int direction = 0;
        // Zero for a single selection, otherwise the number of distinct types, which is at least
        // one; it gates the early break at the end of each loop pass.
        int theSelectionTypeCount = (selection.length > 1) ? selectionTypeVector.size() : 0;

        for (i = 0; i < selection.length; i++) 
        {               
            if (selection[i] != null)
            {
                // The type name is always read from the first leaf, so type-based choices below
                // treat every leaf as that type.
                String theSelectionType = selection[0].getType().getName();
                trace.println(" actionSelected / type = "+theSelectionType+", alias = "+selection[0].getType().getAlias());

                // The encoded leaf name is used as the InstanceName parameter of the
                // product-creation URL.
                String theLeafEvaluatedName = vpmStringServices.encode(selection[i].getName());

                // Get the menu item or the specific one for this selected leaf
                theMenuItem = VPMItemMgr.getFromLabel(theMenuItem.getLabel(), selection[i]);
                
                // a distinct key is generated to allow multiple windows
                tempKey = new String("temp"+String.valueOf(System.currentTimeMillis()+i));

                // Multi-selection commands receive the whole array under the key; other commands
                // receive only the current leaf.
                if ( theMenuItem != null && theMenuItem.isMultiSel(selection[i]) )
                {
                    // we pass the selection ...
                    dataObjectStore.put(tempKey, selection);
                }
                else 
                {
                    dataObjectStore.put(tempKey, selection[i]);
                }


                // Sort clicks are detected by the path text alone, so they run before any
                // label-based command test.
                if (theRPath.indexOf(Str_SortTag) != -1)
                {
                    if (theRPath.indexOf(Str_DirectionSort) != -1)
                    {
                        if (theRPath.indexOf(Str_AscendingSort) != -1)
                        {
                            ascendingSort = true;
                            // Direction clicks only update the field and the setting; no sort runs
                            // until a criterion is clicked.
                            theDSM.set("EnoviaVPM.SortOrder.ascendingOrder","true");
                        } 
                        else if (theRPath.indexOf(Str_DescendingSort) != -1 )
                        {
                            ascendingSort = false;
                            theDSM.set("EnoviaVPM.SortOrder.ascendingOrder","false");
                        }
                        else if (theRPath.indexOf(Str_SortSubLevel) != -1)
                        {
                            sortSubLevel = !sortSubLevel;
                        }

                    }
                    else
                    {
                        // Keeps only the last path segment and strips the ">" marker, so
                        // "Sort/>Name" gives "Name". The criterion is saved in the settings and
                        // the children are sorted once, after which the break ends the loop.
                        theRPath = theRPath.substring(theRPath.lastIndexOf(theSep) + 1).trim();

                        // the current criterion is marked with '>' in the sort menu
                        if(theRPath.indexOf(">") != -1)
                        {
                            theRPath = theRPath.substring(theRPath.indexOf(">")+1,theRPath.length()).trim();
                        }
                        theDSM.set("EnoviaVPM.SortOrder.Criterion",theRPath);
                        trace.println(" Sort on = "+theRPath);
                        sortChildren(selection[0], sortSubLevel, ascendingSort, theRPath);
                        // theRPath now holds the criterion only: the sort is done once
                        break;
                    }
                } 
                // Collapse Selection
                else if (theLabel.equals(VPMItemMgr.get("CollapseNode_Str").getLabel()))
                {
                    // The temporary key is dropped because no URL refers to it; the whole
                    // selection is collapsed in one call.
                    dataObjectStore.remove(tempKey);
                    CollapseNode.CollapseSelection(selection);
                }
                // Show VPM1 graph in new tab
                else if (theLabel.equals(VPMItemMgr.get("VPM1Tree_Str").getLabel()))
                {
                    String theDriverName = selection[0].getFrom().getName();
                    // The graph URL uses the first leaf's driver, full uuid and name, and opens
                    // through a portal URL event.
                    String theURL = vpmTreeServices.getURLForPSNGraph(theDriverName,
                                                                        selection[0].getUuid().toFullString(),
                                                                        selection[0].getName(),
                                                                        null,
                                                                        null,
                                                                        null);

                    trace.println("VPM1Tree_Str URL = "+theURL);

                    helper.firePortalURLEvent(theURL);
                }

                else
                {
                    // Save in a file
                    if (theLabel.equals(VPMItemMgr.get("SaveInFile_Str").getLabel()))
                    {
                        // One save runs per distinct graph id: three leaves, two in graph A and
                        // one in graph B, give two calls to savePSN. The nodes are selected before
                        // each save because savePSN reads the selected leaves of the root, and the
                        // break stops the outer loop.
                        dataObjectStore.remove(tempKey);

                        Hashtable oneSelectionPerGraph = new Hashtable();

                        for (int j=0; j<selection.length; j++)
                        {
                            String theGraphId = vpmTreeServices.getGraphId(selection[j]);
                            if (oneSelectionPerGraph.get(theGraphId) == null)
                            {
                                oneSelectionPerGraph.put(theGraphId,selection[j]);
                                vpmTreeServices.selectNodes(selection);
                                savePSN(selection[j]);
                            }
                        }

                        break;
                    }

                    // Query clash
                    if (theLabel.equals(VPMItemMgr.get("QueryClash_Str").getLabel()))
                    {
                        // Clash queries always start from the first leaf's root; see queryclash.
                        queryclash(selection[0]);
                    }

                    // Subscribe_Str
                    else if (theLabel.equals(VPMItemMgr.get("Subscribe_Str").getLabel())) 
                    {
                        // The subscribe URL is the command URL plus the object type of the first
                        // leaf.
                        helper.firePortalURLEvent(theMenuItem.getURL(tempKey, selection[i])+
                                                    "&_ObjectType="+theSelectionType);
                    }

                    // associate new object
                    else if (theRPath.startsWith(Str_Associate))
                    {
                        trace.println("\n\n >> associate : "+theRPath);
                        String envSelect = null;
                        
                        // Only the PART label asks for a target environment; other associate
                        // labels use the leaf's own environment.
                        if (path[path.length - 1].equals(VPMItemMgr.get("PART").getName()) )
                        {
                            String theDriverName = selection[0].getType().getDriverTypeUuid();

                            vpmTypeServices theAssociatedVPMType = vpmTypeServices.get(theDriverName);
                            
                            String[] theLoadedEnvList = theAssociatedVPMType.getEnvList();

                            String theCurrentEnv = selection[0].getUuid().getEnv();
                            AskForEnvDlg myAskForEnvDlg = new AskForEnvDlg(CommonSupport.getMainFrame(), 
                                                                            theLoadedEnvList,
                                                                            theCurrentEnv);
                            
                            // A null choice means the dialog was cancelled, which ends the whole
                            // action with false.
                            envSelect = myAskForEnvDlg.GetEnvSelected();

                            // Cancel button has been pressed
                            if (envSelect == null)
                                return false;

                            boolean theEnvironmentHasBeenLoaded = false;

                            // The list is re-read as loaded environments; an environment that is
                            // not yet loaded gets a context created with fixed catalog and catlet
                            // arguments before the URL is built.
                            theLoadedEnvList = theAssociatedVPMType.getLoadedEnvList();
                            
                            for (int j=0; j<theLoadedEnvList.length; j++)
                            {
                                if (theLoadedEnvList[j].equals(envSelect))
                                {
                                    theEnvironmentHasBeenLoaded = true;
                                    break;
                                }
                            }

                            if (!theEnvironmentHasBeenLoaded)
                            {
                                String aCata    = "CATCON";
                                String aCatlet  = "All";
                                // The selected environment is loaded
                                String newEnvironment = envSelect;
                                
                                CommonSupport.showWaitingCursor();

                                try { 
                                    vpmTypeServices theVPMType = vpmTypeServices.get(theDriverName);
                                    theVPMType.createContext(aCata, aCatlet, newEnvironment);
                                }
                                catch (Throwable t1){
                                    // A failure while creating the context hides the waiting
                                    // cursor, shows the error and ends with false, so no URL is
                                    // fired.
                                    t1.printStackTrace();
                                    CommonSupport.hideWaitingCursor();
                                    CommonSupport.sendNonAckMessage(1, t1.toString());
                                    return false;
                                }

                                CommonSupport.hideWaitingCursor();
                                
                            }
                        }
                        trace.println("\n===> Environ Selected : "+envSelect);

                        // The graph id of the current leaf is passed to the creation pages as
                        // _graphId.
                        String theVPMGraphId = vpmTreeServices.getGraphId(selection[i]);
                        
                        String theURL = null;

                        // Specific case of ACTION
                        if ( theRPath.indexOf("ACTION") != -1 )
                        {
                            // With the XML action utility the page receives the encoded full
                            // product uuid; otherwise the Action entity page reads the leaf from
                            // the temporary key.
                            if (xmlActionRequired) {  // we check if the XML utility exist

                                String theCommandLabel = ClassicVPM1Language.getWidgetsString("HTMLStylecreateNewObject.CreateAction");

                                // When Calling the VpmAction XML page the product Uuid has to be given
                                String productUuid = vpmStringServices.encode(((CDMAUuid)selection[i].getUuid()).toFullString());
                                
                                theURL = theProt+"casta/"+"type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmAction"
                                                                            + "?ShowStatus=true"
                                                                            + "&toolbar=false"
                                                                            +"&_portalCommandName=CreateAction"
                                                                            +"&_portalPageTitle="+theCommandLabel
                                                                            +"&_productUuid="+productUuid
                                                                            +"&InstanceName="+vpmStringServices.encode(theCommandLabel);
                            }
                            else {
                                                    
                                theURL = theProt+"casta/"+"type.com.enovia.Vpm1.entity.Action"
                                                                            +"?_portalObject="+tempKey
                                                                            + "&toolbar=false"
                                                                            +"&Action=New";
                            }

                        }
                        else
                        {
                            // Without a dialog choice the environment of the current leaf is used.
                            if (envSelect == null) envSelect = selection[i].getUuid().getEnv();

                            String theDriverName = selection[i].getType().getDriverTypeUuid();


                            // uses the table name for testing  

                            String theTable = TypeHelper.getSignificantTable(theDriverName, envSelect, theLabel);
                            trace.println(" Driver = "+theDriverName+", Env = "+envSelect+" Table = "+theTable+" (Label = "+theLabel+")"); 

                          

                            // For PART_LIST the creation form is opened in copy-paste mode. The
                            // key "PART_LIST#label" is used both as the radio value and inside the
                            // environment parameter name, e.g. label X gives
                            // _portalRadio=PART_LIST#X and _portalEnvPART_LIST#X=env.
                            if (theTable.equals("PART_LIST"))
                            {
                                String theFullKey = theTable+"#"+theLabel;
                                theURL = theProt+"casta/"+"type.com.lanvebex.catweb.classicVPM1."
                                                                            +"vpmProduct.createNewObject"
                                                                            +"?toolbar=false"
                                                                            +"&_portalCommandName=Create.SU"
                                                                            +"&InstanceName="
                                                                            +vpmStringServices.encode(selection[i].getName())
                                                                            +"&_portalObject="+tempKey
                                                                            +"&_portalCreateObjectMode=CopyPaste"
                                                                            +"&_portalBut="+ClassicVPM1Language.getWidgetsString("HTMLStylecreateNewObjectInit.Next")
                                                                            +"&_portalRadio="+theFullKey
                                                                            +"&_portalEnv"+theFullKey+"="+envSelect
                                                                            +"&_graphId="+theVPMGraphId
                                                                            +"&_Driver="+theDriverName;
                            }
                            else
                            {
                                if (envSelect == null) envSelect = selection[0].getUuid().getEnv();

                                // When the level comparison returns 2, the older document page is
                                // used; otherwise the product command page receives a startup type
                                // built from the clicked label by formatSUName.
                                if (versionComparator.compare(vpmDataServices.getVPMLevel(),"01.05.01") == 2)
                                {
                                    theURL = theProt+"casta/"+"type.com.lanvebex.catweb"
                                                            +".classicVPM1.vpmProduct.newDocument"
                                                            +"?temp_uuid=" + tempKey
                                                            +"&toolbar=false"; 
                                }
                                else
                                {
                                    String theStartUpType = TypeHelper.formatSUName(path[path.length-1], 1);

                                    trace.println(" Associate / startup "+theStartUpType);

                                    theURL = theProt+"casta/"+"type.com.lanvebex.catweb"
                                                            +".classicVPM1.vpmProduct.RunCommandVpmProduct"
                                                            +"?_portalObject="+tempKey
                                                            +"&_Env="+envSelect
                                                            +"&_ObjType="+theStartUpType
                                                            +"&ShowStatus=true"
                                                            +"&toolbar=false"
                                                            +"&InstanceName="+theLeafEvaluatedName
                                                            +"&_graphId="+theVPMGraphId
                                                            +"&_portalCommandName=Create.SU"
                                                            +"&_portalObjectCreate="
                                                            +vpmStringServices.encode(path[path.length-1]);
                                }
                            }
                        }
                        
                        if (theURL != null)
                        {
                            helper.firePortalURLEvent(theURL);
                        }
                        trace.println(" << associate \n\n");
                    }

                    else if (!theLabel.equals(VPMItemMgr.get("Promote_Str").getLabel())
                             && !theLabel.equals(VPMItemMgr.get("Demote_Str").getLabel()))
                    {
                        if (theLabel.equals(VPMItemMgr.get("EdProp_Str").getLabel()))
                        {
                            String theURL = "";

                            // For ACTION items the leaf is also stored under its own ident, and
                            // that encoded ident is used as the URL key; the xml flag chooses
                            // between the _actionId and Uuid parameters.
                            if (theSelectionType.equals("ACTION"))
                            {
                                String theAction = selection[i].getUuid().getIdent() ;
                                dataObjectStore.put(theAction,selection[i]);
                                String theActionId = vpmStringServices.encode(theAction);

                                if (xmlActionRequired)
                                {
                                    theURL =theMenuItem.getURL(theActionId, selection[i])
                                                                + "&_actionId="+theActionId;
                                }
                                else
                                {
                                    theURL =theMenuItem.getURL(theActionId, selection[i])
                                                                + "&Uuid="+theActionId;
                                }
                            }
                            else
                            {
                                theURL =theMenuItem.getURL(tempKey, selection[i]);
                            }

                            helper.firePortalURLEvent(theURL);
                        }

                        else if (theLabel.equals(VPMItemMgr.get("ModOwn_Str").getLabel())) 
                        {
                            String theURL = "";
                            
                            // Same as property editing for ACTION items, except that the parameter
                            // is always _actionId.
                            if ( theSelectionType.equals("ACTION"))
                            {
                                String theAction = selection[i].getUuid().getIdent() ;
                                dataObjectStore.put(theAction,selection[i]);
                                String theActionId = vpmStringServices.encode(theAction);

                                theURL =theMenuItem.getURL(theActionId, selection[i])
                                                            + "&_actionId="+theActionId;
                            }
                            else
                            {
                                theURL =theMenuItem.getURL(tempKey, selection[i]);
                            }

                            helper.firePortalURLEvent(theURL);
                        }
                        
                        else if (theLabel.indexOf(VPMItemMgr.get("LinkWith_Str").getLabel()) != -1) 
                        { 
                            // The first leaf is cast to PENode; if it has no children yet it is
                            // expanded one level before the link URL is built.
                            if ((((PENode) selection[0]).getChildren() == null) 
                                || (((PENode) selection[0]).getChildren().length == 0))
                            {
                                // the selection is a Paste terminal leaf, we expand this leaf
                                vpmTreeServices.expandNode((PENode) selection[0], 1);
                            }

                            String theLinkWithURL = "";

                            // Specific case of AFO
                            if (theSelectionType.equals("AFFOBJECT_CONTAINER"))
                            {
                                // we apply the action on the father of the AFO !
                                PELeaf action = selection[i].getFather();
                                trace.println(" action = "+action+", action.getName() = "+action.getName());
                                
                                // For an affected-object container the command acts on its father:
                                // the father is stored under its own ident and the URL is built
                                // for it.
                                String theAction = action.getUuid().getIdent() ;
                                dataObjectStore.put(theAction,action);

                                String theActionId = vpmStringServices.encode(theAction);
                                theLinkWithURL =theMenuItem.getURL(theActionId, action)
                                                            + "&_actionId="+theActionId;

                                String containerType = selection[i].getUuid().getIdent();
                                trace.println(" containerType = "+containerType);
                                // Containers whose ident starts with the IN or OUT prefix add a
                                // group parameter, "I" or "O"; any other container gets its URL
                                // rewritten for the paste action.
                                if (containerType.startsWith("AFF_OBJ_IN") || containerType.startsWith("AFF_OBJ_OUT"))
                                {
                                    String theAffObjGroup = containerType.startsWith("AFF_OBJ_IN") ? "I":"O";
                                    theLinkWithURL = theLinkWithURL +
                                                        "&_tools_groupAffObj="+theAffObjGroup;
                                }
                                // we have to modify the url targetting the paste action
                                else
                                {
                                    String urlPaste = "";

                                    // The tokenizer returns the "&" delimiters as tokens, so the
                                    // rebuilt URL keeps its separators. The value after the first
                                    // "=" is replaced for the command-name and copy-paste
                                    // parameters: "p?_portalCommandName=X&_portalCopyPaste=Y"
                                    // becomes
                                    // "p?_portalCommandName=AttachProduct.SU&_portalCopyPaste=CopyPasteLast".
                                    StringTokenizer st = 
                                            new StringTokenizer(theLinkWithURL, "&", true);

                                    String separator = "";
                                    while (st.hasMoreTokens())
                                    {
                                        separator = st.nextToken();
                                        if (separator.indexOf("_portalCommandName") != -1)
                                        {
                                            urlPaste += separator.substring(0,separator.indexOf("=")+1)+"AttachProduct.SU";
                                        }
                                        else if (separator.indexOf("_portalCopyPaste") != -1)
                                        {
                                            urlPaste += separator.substring(0,separator.indexOf("=")+1)+"CopyPasteLast";
                                        }
                                        else
                                        {
                                            urlPaste += separator;
                                        }
                                    }
                                    theLinkWithURL = urlPaste;
                                    trace.println(" urlPaste = "+theLinkWithURL);
                                }

                            }
                            else
                                theLinkWithURL = theMenuItem.getURL(tempKey, selection[i]);


                            helper.firePortalURLEvent(theLinkWithURL);
                        }

                        else
                        {
                            if (theLabel.equals(VPMItemMgr.get("Detach_Str").getLabel())) 
                            {
                                String theUuid          = selection[i].getUuid().getIdent() ;
                                // The ident is split by fixed offsets: the text from index 12 on
                                // must match across leaves, and characters 7 to 11, trimmed, of
                                // each leaf are joined with "_UUID_". Example: two leaves giving
                                // "ab" and "cd" yield "ab_UUID_cd"; a differing tail ends the
                                // action with false.
                                String theType          = theUuid.substring(12);
                                String theOtherUuid     = theUuid.substring(7,12).trim();
                                for (int j=1; j < selection.length; j++)
                                {
                                    theOtherUuid += "_UUID_"+selection[j].getUuid().getIdent().substring(7,12).trim();
                                    // all selected items must belong to the same action
                                    if (!selection[j].getUuid().getIdent().substring(12).equals(theType))
                                    {
                                        trace.println("Detach KO: not the same action");
                                        return false;
                                    }
                                }

                                String theUuidEncoded = vpmStringServices.encode(theType);

                                    
                                // The grandfather of the leaf replaces it under the temporary key;
                                // the break means one detach URL covers the whole selection.
                                PELeaf father = selection[i].getFather().getFather();
                                trace.println("action.getName() = "+father.getName());
                                
                                dataObjectStore.put(tempKey, father);



                                String theURL =  theMenuItem.getURL(theUuidEncoded, selection[i])+
                                                        "&_UUID="+theOtherUuid+
                                                        "&_actionId="+theUuidEncoded;

                                helper.firePortalURLEvent(theURL);

                                break;

                            }

                            if (theLabel.equals(VPMItemMgr.get("Generate_Str").getLabel())) 
                            {
                                String theAction = selection[i].getUuid().getIdent();
                                dataObjectStore.put(theAction, selection[i]);
                                String theActionId = vpmStringServices.encode(theAction);

                                String theCommandLabel = ClassicVPM1Language.getWidgetsString("HTMLStylecreateNewObject.CreateAction");

                                // getURL receives the raw ident while the added parameters carry
                                // its encoded form.
                                String theURL = theMenuItem.getURL(theAction,selection[i])
                                                            +"&_portalObjectFather="+theActionId
                                                            +"&_portalPageTitle="+theCommandLabel
                                                            +"&_actionId="+theActionId
                                                            +"&InstanceName="+vpmStringServices.encode(theCommandLabel);
                                helper.firePortalURLEvent(theURL);
                            }

                            else if (theLabel.equals(VPMItemMgr.get("Reject_Str").getLabel())) 
                            {
                                // The rejected item is stored under its own ident, and the encoded
                                // ident is passed both as URL key and as _actionId.
                                String theReject = selection[i].getUuid().getIdent() ;
                                dataObjectStore.put(theReject,selection[i]);
                                String theRejectId = vpmStringServices.encode(theReject);

                                String theURL = theMenuItem.getURL(theRejectId,selection[i])
                                                            +"&_actionId="+theRejectId;

                                helper.firePortalURLEvent(theURL);
                            }

                            else if (theLabel.equals(VPMItemMgr.get("CompareGraph_Str").getLabel())) 
                            {
                                // Two-step comparison through the static field: a single leaf with
                                // nothing stored is only remembered. The next single leaf, or a
                                // two-leaf selection directly, forms the pair. A dialog opens only
                                // when the two root graph ids differ, and the stored leaf is
                                // cleared either way.
                                if(myPELeaf1 == null && selection.length != 2)
                                {
                                    myPELeaf1 = selection[0];
                                }
                                else
                                {
                                    PELeaf myPELeaf2 = null;
                                    if(selection.length == 2)
                                    {
                                        myPELeaf1 = selection[0];
                                        myPELeaf2 = selection[1];
                                    }
                                    else
                                    {
                                        myPELeaf2 = selection[0];
                                    }
                                    PELeaf rootLeaf1 = vpmTreeServices.getRootNode(myPELeaf1);
                                    PELeaf rootLeaf2 = vpmTreeServices.getRootNode(myPELeaf2);
                                    String graphID1 = vpmTreeServices.getGraphId(rootLeaf1);
                                    String graphID2 = vpmTreeServices.getGraphId(rootLeaf2);
                                    trace.println("graphId1="+graphID1);
                                    trace.println("graphId2="+graphID2);
                                    
                                    if (graphID1.compareTo(graphID2) != 0)
                                    {
                                        CompareGraphDialog myCompareGraphDialog = 
                                            new CompareGraphDialog(CommonSupport.getMainFrame(),
                                                                   Str_ComparisonType,
                                                                   myPELeaf1,
                                                                   myPELeaf2,
                                                                   graphID1,
                                                                   graphID2);
                                         myCompareGraphDialog.setVisible(true);
                                     } 
                                     myPELeaf1 = null;
                               }
                            }

                            else if (theLabel.equals(VPMItemMgr.get("CompareGraphWithBase_Str").getLabel())) 
                            {
                                // Comparison with the base needs only the first leaf and clears
                                // the static field afterwards, discarding any leaf remembered by
                                // CompareGraph.
                                myPELeaf1 = selection[0];
                                // Get graphID
                                String graphID1 = vpmTreeServices.getGraphId( vpmTreeServices.getRootNode(myPELeaf1) );
                                trace.println("graphId1="+graphID1);
                            
                                CompareGraphDialog myCompareGraphDialog = new CompareGraphDialog(
                                    CommonSupport.getMainFrame(),
                                     Str_ComparisonType,
                                     myPELeaf1,
                                     graphID1);
                                myCompareGraphDialog.setVisible(true);
                                myPELeaf1 = null;
                            }

                            else if (theRPath.indexOf(Str_Configuration) != -1
                                  && (theRPath.indexOf(VPMItemMgr.get("SelectCHFromRootPart_Str").getLabel()) != -1
                                      || theRPath.indexOf(VPMItemMgr.get("SelectCHFromRoot_Str").getLabel()) != -1
                                      || theRPath.indexOf(VPMItemMgr.get("HideCH_Str").getLabel()) != -1)) 

                            {
                                // These configuration commands are handed to the sub-driver that
                                // askFor created, so a menu must have been built first.
                                aCfgMgr.actionSelected(askMode, path, selection);
                            }

                            else if (theRPath.indexOf(Str_Configuration) != -1
                                  && (theRPath.indexOf(VPMItemMgr.get("ManageCHFromRoot_Str").getLabel()) != -1 )) 
                            {
                                // the tool is launched on the root node
                                PELeaf theRootNode = selection[i];

                                // Walks up to the root so that the management tool opens on the
                                // whole tree.
                                while (theRootNode.getFather() != null) 
                                {
                                    theRootNode = theRootNode.getFather();
                                }

                                // The root takes the selected node's second sibling-tree leaf when
                                // there is one, else its first; the cast assumes the selected item
                                // is a PENode.
                                if (((PENode)selection[i]).getsiblingTreeLeaf2() != null) 
                                {
                                    ((PENode)theRootNode).setsiblingTreeLeaf(((PENode)selection[i]).getsiblingTreeLeaf2());
                                } 
                                else if (selection[i].getsiblingTreeLeaf() != null) 
                                {
                                    ((PENode)theRootNode).setsiblingTreeLeaf(selection[i].getsiblingTreeLeaf());
                                }

                                // remove tempKey from objectStore
                                dataObjectStore.remove(tempKey);

                                // we store the root node with a new tempKey
                                tempKey = new String("temp"+String.valueOf(System.currentTimeMillis()+i));

                                // The root replaces the leaf under a fresh key; the old key is
                                // removed first, so a key reused within the same millisecond still
                                // maps to the root.
                                dataObjectStore.put(tempKey, theRootNode);

                                String theURL = theMenuItem.getURL(tempKey, theRootNode);

                                helper.firePortalURLEvent(theURL);
                            }

                            else if (theLabel.equals(VPMItemMgr.get("LocateByString").getLabel())) 
                            {
                                popUpLocateByStrDlg(selection[0]);
                            }
                            
                            else if (theLabel.equals(VPMItemMgr.get("DuplicateAssembly_Str").getLabel()))
                            {
                                // Duplicate Assembly reuses the command URL with an extra flag
                                // parameter.
                                String theURL = theMenuItem.getURL(tempKey, selection[i])
                                                +"&_DuplicateAssembly=1";

                                helper.firePortalURLEvent(theURL);
                            }
                            
                            // the command is launched only if no commit of modifications is required
                            else if (theMenuItem != null && CheckCommandForCommitModifications(selection[i], theMenuItem))
                            {
                                // Generic fallback: the command URL is fired only when
                                // CheckCommandForCommitModifications lets the command through.
                                String theURL = theMenuItem.getURL(tempKey, selection[i]);
                                trace.println(" fired URL = "+theURL);
                                helper.firePortalURLEvent(theURL);
                            }
                        }
                    }

                    // Promote / Demote
                    else
                    {
                        String theURL = "";
                        
                        // ACTION items with the XML utility use their ident as key and _actionId;
                        // without it the name attribute is sent as Uuid next to the temporary key.
                        if ( theSelectionType.indexOf("ACTION") != -1)
                        {
                            if (xmlActionRequired)  // we check if the XML utility exist
                            { 
                                String theAction = selection[i].getUuid().getIdent() ;
                                dataObjectStore.put(theAction,selection[i]);
                                String theActionId = vpmStringServices.encode(theAction);
                            
        
                                theURL =theMenuItem.getURL(theActionId, selection[i])
                                                            + "&_actionId="+theActionId;
                            }
                            else
                            {
                                String theValOfNameAttribute = selection[i].getValueForAttribute("name");

                                theURL =theMenuItem.getURL(tempKey, selection[i])
                                                            + "&Uuid="+theValOfNameAttribute;
                            }
                        }
                        else
                        {
                            theURL =theMenuItem.getURL(tempKey, selection[i]);
                        }
                        helper.firePortalURLEvent(theURL);
                    }
                }

                if (res != null) 
                {
                    trace.println("updateProperty Res = "+res.getErrorCode());
                    trace.println("updateProperty Res = "+res.getStatus());
                    
                    if (direction == 1)  // We store the return result for the value pasted
                    {
                        // Store anyway the returned value in the vector
                        resultVector.addElement(res);
                        
                        if (res.getErrorCode() == 0)
                            theVM.updateVisu(selection[i]);
                    }
                }
                
                // With several leaves, a multi-selection command stops after the first pass, since
                // that pass already stored the whole array under its key.
                if ((theSelectionTypeCount >= 1) && (theMenuItem != null) && (theMenuItem.isMultiSel(selection[i])) ) 
                {
                    break;
                }
            }
        } // end loop on selection

        if (direction == 1)
        {
            String tempKeyRes = new String("tempRes"+String.valueOf(System.currentTimeMillis()));
            returnValue[] theReturnArray = new returnValue[resultVector.size()];
            for (int j=0; j<resultVector.size(); j++)
            {
                theReturnArray[j] = (returnValue) resultVector.elementAt(j);
            }

            dataObjectStore.put(tempKeyRes, theReturnArray);

            String pageName = PELanguage.getWidgetsString("ResultOf_Str");
            helper.firePortalURLEvent(theProt+"casta/"+"type.com.lanvebex.catweb"
                                            +".classicVPM1.vpmProduct.ResultFormFromURL"
                                            +"?Title="
                                            +theRPath
                                            +"&ReturnValues="+tempKeyRes
                                            +"&PageName="+pageName
                                            +"&InstanceName="+theRPath
                                            +"&toolbar=false");

        }
             
        }

        // Every command that runs to here reports false; only the paste-configuration branch
        // returns true.
        return false; 

    } // end actionSelected


/**
 * Appends a separator to the sub menu unless it is empty or already ends with one
 */
    public void addSeparator(elementPath newFather) 
    {
        // Example: children [A, B] become [A, B, SEP]; [A, SEP] and an empty or null child array
        // are left unchanged.
        elementPath[] child = newFather.getChild();

        // Do NOT add a separator if the menu is empty
        if (child != null && child.length > 0)
        {
            // Do NOT add a separator if the last menu item is a separator
            int childSize = child.length;
            if (child[childSize-1].getType() == elementPath.SEPARATOR) return;

            elementPath[] newChild = new elementPath[childSize + 1];            
            System.arraycopy(child, 0, newChild, 0, childSize);            
            newChild[childSize] = new elementPath(elementPath.SEPARATOR);
            newFather.setChild(newChild);
        }
        return;
    }


/**
 * Adds the menu to the father vector when it is enabled
 */
    public void addMenu(elementPath newPath, Vector father) 
    { 
        trace.println(" >>>>>>>>>>>>>>>>>>>>>>>");
        trace.println("\t addMenu("+newPath.getName()
                                    +") / type = "+newPath.getType()
                                    +", enable = "+newPath.isEnabled(), 4);

        // If this menu is enable it should be put in the main menu
        if (newPath.isEnabled())    
        {
            // Disabled entries, such as submenus left without children, are dropped from the
            // parent vector.
            father.addElement(newPath);
        }
    }

    /**
     * Appends the command object when it is visible and either allowed by security or
     * SecurityDisplayMode is set; hidden commands are never added.
     */
    private void addItemToVector(String menuItemFlag, Vector onVector, PELeaf[] selection)
    {
        // [0]: visible, [1]: allowed by security
        boolean[] theTotalStatus      = VPMItemMgr.getStatus(menuItemFlag, selection);
        if  (theTotalStatus[0] == true)  
        {
            if (theTotalStatus[1] == true)
            { 
                onVector.addElement(VPMItemMgr.get(menuItemFlag));
            }
            else if  (SecurityDisplayMode == true)
            { 
                onVector.addElement(VPMItemMgr.get(menuItemFlag));
            }
        }
    }

    /**
     * Top-level variant: appends straight to the menu vector with no enabled-flag handling.
     */
    public void addItem(String menuItemFlag, Vector onVector, PELeaf[] selection)
    {
        trace.println(" >>>>>>>>>>>>>>>>>>>>>>>");
        trace.println("\t addItem("+VPMItemMgr.get(menuItemFlag).getLabel()+")", 4);
        addItemToVector(menuItemFlag, onVector, selection);
    }
    
    public void addItem(String menuItemFlag, elementPath newMenuItem, PELeaf[] selection)
    {
        trace.println(" >>>>>>>>>>>>>>>>>>>>>>>");
        trace.println("\t addItem("+VPMItemMgr.get(menuItemFlag).getLabel()+")", 4);
        // The single flag is wrapped in an array so the submenu's enabled flag is recomputed as in
        // the array overload.
        String[] flags = new String[1];
        flags[0] = menuItemFlag;
        addItem(flags, newMenuItem, selection);
    }
    
/**
 * Adds the menu items to the sub menu, which is enabled only if it has children
 */
    public void addItem(String[] menuItemFlag, elementPath pathLevel, PELeaf[] selection)
    {
        // Existing children are kept and new ones appended; getChild must not return null, since
        // its length is read.
        elementPath[] child = pathLevel.getChild();
        Vector v = new Vector();
        for (int i=0; i<child.length; i++) v.addElement(child[i]);
        for (int i = 0; i < menuItemFlag.length; i++) 
        {
            trace.println(" ");
            trace.println("=======================");
            trace.println("\t addItem("+VPMItemMgr.get(menuItemFlag[i]).getLabel()+")", 4);
            addItemToVector(menuItemFlag[i], v, selection);
        }

        // We store the menu in the node

        elementPath[] newChild = new elementPath[v.size()];
        v.copyInto(newChild);
        pathLevel.setChild(newChild);
        // The submenu is enabled when it has any child at all, earlier children and separators
        // included.
        pathLevel.setEnabled(v.size() > 0 );
          
    }   

/**
 * Appends the given elements to the sub menu
 */
    public void addItem(elementPath[] newSubMenu, elementPath pathLevel)
    {
        // Appends ready-made entries without touching the enabled flag, so callers rely on an
        // earlier addItem to have set it.
        elementPath[] child = pathLevel.getChild();
        Vector v = new Vector();

        for (int i=0; i<child.length; i++) v.addElement(child[i]);
        for (int i = 0; i < newSubMenu.length; i++) v.addElement(newSubMenu[i]);

        // We store the menu in the node
        elementPath[] newChild = new elementPath[v.size()];

        v.copyInto(newChild);
        pathLevel.setChild(newChild);
         
    }

/** 
 *  queryclash
 *
 */
        public void queryclash(PELeaf selection){
 
                // Launches the query tool on the root of the selected leaf's tree, passing it a
                // URL document through a files event.
                PELeaf theRootNode = vpmTreeServices.getRootNode(selection);
 
                String theSite  = ((DataSettingManager)DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
 
                // The root is stored under characters 34 to 49 of its upper-cased full uuid, so
                // the full uuid string must be at least 50 characters long.
                dataObjectStore.put(theRootNode.getUuid().toFullString().toUpperCase().substring(34,50),theRootNode);
                String drName = theRootNode.getFrom().getName();
 
                String Specification = null;
                String Toolname = "JAVAQUERYTOOL";
 
                // The specification follows the root's driver name and stays null for any other
                // driver.
                if (drName.equals("CDMA Driver")){
                        Specification="Query_CDMA";
                 } else if (drName.equals("Classic VPM1"))                   
                 {
                     Specification="Query_Vpm1";
                }
                /* Doc or Part on which Query tree is launched */
                String PSNgraphNode =  "&_queryclash=" + theRootNode.getUuid().toFullString();
 
                // create the URL for launch request
                String theLaunchURL = theSite + "casta/type.com.casta.generic.Query/?CATLET_TYPE=" 
                                                               +Toolname
                                                               +"&Specification="+Specification
                                                               +"&_portalObject="+PSNgraphNode;
 
                Document[] selectedDoc = { new URLDocument(theLaunchURL) };
                String[] mimeTypeTab = { "ANY" };
                // waiting cursor while the CATlet is created
                CommonSupport.showWaitingCursor();
                String toolKey=null;
                try {
                    // A failure to create the tool leaves the key null; the event is still fired.
                    toolKey = CommonSupport.createCATlet(Toolname);
                }catch (Throwable t1){toolKey=null;}
                CommonSupport.hideWaitingCursor();
                // State 2 is the only state fireFilesEvent delivers to listeners.
                FilesEvent filesCmdEvt =
                    new FilesEvent(this, selectedDoc, mimeTypeTab, toolKey, 2);
                fireFilesEvent(filesCmdEvt);
 
        }

    /**
     * Delivers state-2 events to a snapshot of the listeners taken under the instance lock; other
     * states are ignored apart from the waiting cursor being shown and hidden.
     */
    public void fireFilesEvent(FilesEvent e)
    {
        Vector targets = new Vector();
        CommonSupport.showWaitingCursor();
        if (e.getState() == 2) 
        {
            synchronized (this) 
            {
                if (filesListeners != null)
                {
                    targets = (Vector) filesListeners.clone();
                }
            }
            
            for (int i = 0; i < targets.size(); i++)
            {
                ((FilesListener) (targets.elementAt(i))).filesOpened(e);
            }
        }
        CommonSupport.hideWaitingCursor();
    }


    /**
     * Synchronized on the same lock as the snapshot in fireFilesEvent.
     */
    public synchronized void addFilesListener(FilesListener l) {
        filesListeners.addElement(l);
    }

    public synchronized void removeFilesListener(FilesListener l) {
        filesListeners.removeElement(l);
    }


/**
 * savePSN Save PSN in a file
 */
    public boolean savePSN(PELeaf selection) {

        // Returns true only once a download has been started; whether it succeeded is reported
        // later by DownloadCompleted.
        boolean status = false;
        Hashtable hash = new Hashtable();

        // PSN parameters for Search PSN initialization
        hash.put("_VpmUuid",selection.getUuid().toFullString());

        // get PAM for getting static command mask
        PortalAccessModel thePam = null;
        String commandKey = null;
        String vpmDriverName = selection.getFrom().getName();
        thePam = vpmPAMServices.getPAM(vpmDriverName);
                    
        if (thePam != null)
        {
            try {
                // The static command mask is optional: without it, or on any error, the command
                // runs without _commandKey.
                PAResult theMaskResult = thePam.getMaskOfstaticCommand("SaveInFile");
                if (theMaskResult != null)
                {
                    commandKey = theMaskResult.getIdent();
                    hash.put("_commandKey",commandKey);
                }
            }
            catch (Throwable t1){}
        }
        
        // get the father of the selection
        PELeaf theRootNode = vpmTreeServices.getRootNode(selection);
        String graphID1 = vpmTreeServices.getGraphId(theRootNode);
        hash.put("_graphId",graphID1);

        // We get the list of uuid of selected items to pass it to the command
        PELeaf[] theSelectedTerminalLeaf = vpmTreeServices.getSelectedLeaves(theRootNode, false);
        // The uuids of the selected terminal leaves under the root are passed as a PAList built
        // with 10 and the list.
        String[] selectedList = vpmTreeServices.getUuidListForSelection(theSelectedTerminalLeaf);

        PAList list = new PAList(10, selectedList);
        hash.put("_SelectedInstances", list);

        // launch execute command
        PAResult theExecuteResult;
        Hashtable theReturnedHashtable = new Hashtable();
        try {
            // The call sits inside a catch of Throwable, so a null PAM or a failing command ends
            // here with a message and false.
            theExecuteResult = thePam.executeCommand(hash);
            PAMaskIF theOutputMask = theExecuteResult.getMask();
            theReturnedHashtable = theOutputMask.getHiddenAttributes();
        }
        catch (Throwable t) {
            CommonSupport.sendNonAckMessage(1, t.toString());
            return status;
        }
 
        trace.println(" savePSN / hash = "+(theReturnedHashtable == null ? "null" : theReturnedHashtable.toString()));

        String psnFilePath = (theReturnedHashtable == null ? null : (String)theReturnedHashtable.get("_Path"));

        // Without a server-side _Path there is nothing to download: an acknowledged message is
        // shown and false is returned.
        if (psnFilePath == null || psnFilePath.equals(""))
        {
            String psnNotDefinedMessage = "The '_Path' parameter is not defined ...\nCheck 'CATCDMA.PSN.GRAPHSESSION'"
                                          +" and 'CATCDMA.PSN.TMP.GRAPHSESSION' server variables";

            CommonSupport.sendAckMessage (1, psnNotDefinedMessage, new String[] {"OK"}, null);
            return status;
        }

        // Browse for location

        // We use the Browser wrapper to get the FileDialog
        FileDialog fd_intermediate  = BS.newFileDialog(frame, 
                                                    PELanguage.getWidgetsString("SaveInFileTitle_Str"), 
                                                    FileDialog.SAVE);

        // When browser services give no dialog, nothing is downloaded and false is returned.
        if (fd_intermediate != null)
        {
            if (psnFilePath != null && psnFilePath.equals(""))
            {}
            else
            {
                // psnFilePath is non-empty here, so the default name is the part after its last
                // "/"; for example "/tmp/g/graph.psn" gives "graph.psn".
                String default_Filename = psnFilePath;
                int lastfilepos         = default_Filename.lastIndexOf("/");
                int lenfiletot          = default_Filename.length();
                default_Filename        = default_Filename.substring(lastfilepos+1, lenfiletot);

                fd_intermediate.setFile(default_Filename);
            }

            // An AWT FileDialog is modal, so the directory and file are read after the user closes
            // it.
            fd_intermediate.setVisible(true);

            String dir_intermediate = fd_intermediate.getDirectory();
            String file_intermediate = fd_intermediate.getFile();
        
            if ((file_intermediate != null) && (file_intermediate.length() >= 1))
            {
                // ".psn" is appended when missing and the directory is concatenated as returned:
                // "model" in "/home/u/" becomes "/home/u/model.psn".
                if (!file_intermediate.endsWith(".psn"))
                {
                    file_intermediate = file_intermediate + ".psn";
                }
                String selectedFile = dir_intermediate + file_intermediate;

                dataUpDownloader theDownloader = 
                    (dataUpDownloader) DataGlobalDirectoryServer.get("DataUpDownLoader");
                String[] targetFiles = new String[] {selectedFile};
                // The server file is downloaded to the chosen local path, and the callback reports
                // the outcome for this leaf and path.
                theDownloader.download(new Document[] { new FileDocumentV4(psnFilePath) }, 
                                        targetFiles, 
                                        targetFiles,
                                        new DownloadCompleted(selection, selectedFile)              
                                        );
                status = true;
            }
            else
                return status;
        }
        
        return status;
     }

    /**
     * Two completion callbacks: the no-argument form counts as success, while the int form counts
     * only 0 as success and keeps the code for getStatus.
     */
    protected class DownloadCompleted implements transferCompletedIF2
    {
        private PELeaf  myLeaf = null;
        private String  myPath = null;
        private int     myStatus = 0;
        
        public DownloadCompleted(PELeaf theLeaf, String thePath)
        {
            System.out.println("DownloadCompleted / 'tor");
            myLeaf = theLeaf;
            myPath = thePath;
        }
        
        public int getStatus ()
        {
            System.out.println("DownloadCompleted / getStatus = "+myStatus);
            return myStatus;
        }

        public void completed() 
        {
            System.out.println("DownloadCompleted / completed");
            localDownloadCompleted(true);
        }

        public void addTransferServicesIF(transferServicesIF theCallIF) {}

        public void completed(int aCompletedStatus)
        {
            System.out.println("DownloadCompleted / completed = "+aCompletedStatus);
            myStatus = aCompletedStatus;
            localDownloadCompleted(aCompletedStatus == 0);
        }

        private void localDownloadCompleted (boolean aCompletedStatus)
        {
            System.out.println("localDownloadCompleted / aCompletedStatus = "+aCompletedStatus);

            String theShortErrorMessage = null;
            String theLongErrorMessage  = null;
            String theURLGeneratedParameters  = null;
        
            String theResourceTitleString = "&DownloadTitle="+PELanguage.getWidgetsString("SaveInFileTitle_Str");
            // The short and long message parameters differ only by OK/KO and the translated
            // success or error text, each followed by the local path.
            if (aCompletedStatus)
            {
                theShortErrorMessage  = "&ShortErrorMessage=OK";
                theLongErrorMessage   = "&LongErrorMessage="+PELanguage.getWidgetsString("SaveInFileSuccess_Str")+" "+myPath;
                theURLGeneratedParameters = theResourceTitleString+theShortErrorMessage+theLongErrorMessage;
            }
            else
            {
                theShortErrorMessage  = "&ShortErrorMessage=KO";
                theLongErrorMessage   = "&LongErrorMessage="+PELanguage.getWidgetsString("SaveInFileError_Str")+" "+myPath;
                theURLGeneratedParameters = theResourceTitleString+theShortErrorMessage+theLongErrorMessage;
            }

            // The leaf is stored under a fresh key and the SaveInFile command page shows the
            // result through a portal URL event.
            String tempKey = new String("temp"+String.valueOf(System.currentTimeMillis()));
            dataObjectStore.put(tempKey, myLeaf);

            String theURL = 
            VPMItemMgr.get("SaveInFile_Str").getURL(tempKey, myLeaf) +
                                                theURLGeneratedParameters;
            System.out.println ("DownloadCompleted / theURL = "+theURL);
            ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper();
            helper.firePortalURLEvent(theURL);
        }
    }
    
/**
 * sortChildren  sorts the children of the father of the selected element
 */
    private void sortChildren(PELeaf selectedElement, 
                                boolean includeSublevel, 
                                boolean ascendingSort,
                                String criterion) 
    {
        // Sorts the siblings of the selected element, that is the children of its father, which
        // must be a PENode. Fewer than two children means nothing is sorted.
        trace.println("sortChildren / alias = "+selectedElement.getName());
        String theEnv = selectedElement.getUuid().getEnv();
       
        // we have to take the father to access all children
        PELeaf treeElement = selectedElement.getFather();

        PELeaf[] treeElementChild = ((PENode)treeElement).getChildren();

        if (treeElementChild != null && treeElementChild.length > 1) 
        {
            // Default sorting is switched off while the children are detached, the node is closed,
            // the array is sorted by the criterion and reattached, and the node is reopened; it is
            // switched back on afterwards.
            ClassicVPM1Sorter.setDefaultSortRequired(false);

            BookmarkTreeManager theBTM = BookmarkTreeManager.getInstance();

            ((PENode)treeElement).setChildren(null);
            theBTM.closeNode(treeElement, false);

            ClassicVPM1Sorter.mixSortBy(treeElementChild, ascendingSort, criterion, theEnv);

            ((PENode)treeElement).setChildren(treeElementChild);
            trace.println("\n\n");
            theBTM.openNode(treeElement);

            ClassicVPM1Sorter.setDefaultSortRequired(true);
        }

        return;
    }

    private void popUpLocateByStrDlg(PELeaf selectedElement)
    {
        trace.println("-->> VPMServicesApplicationDriver::popUpLocateByStrDlg ");
        // The dialog is built for the selected element; the local reference is only traced around.
        LocateByStringDlg myLocateByStrgDlg= new LocateByStringDlg(CommonSupport.getMainFrame(),
                                                                selectedElement);
        trace.println("<<-- VPMServicesApplicationDriver::popUpLocateByStrDlg ");
    }


    // This method checks that the command can be processed.
    // If the selected product has recorded actions and the command requires
    // committed modifications, a dialog is shown and false is returned.

    private boolean CheckCommandForCommitModifications(PELeaf currentSelection, VPMCmd theCmd)
    {
        // Returns false and shows a dialog when the leaf has recorded actions and the command
        // requires committed modifications; otherwise returns true so the caller fires the
        // command.
        DataActionRecorder recorder = (DataActionRecorder)DataGlobalDirectoryServer.get("DataActionRecorder");
        RecordableDataAction[] listOfActions = null;
        if (currentSelection != null)
        {
            listOfActions = recorder.playActionsForPELeaf(currentSelection);
        }

        if ( (listOfActions != null) && (listOfActions.length > 0) && theCmd.isCommitModificationRequired() )
        {
            // Passed true, the command-named dialog is built as modal; its result does not change
            // the false return.
            final CATDialog theDlg = new CATDialog (CommonSupport.getMainFrame(), theCmd.getName(), true);

            final CATOvalButton okButton = new CATOvalButton (Str_CommitModificationRequiredDlgOk, false);
            final CATOvalButton launchButton = new CATOvalButton (Str_CommitModificationRequiredDlgLaunchCommit, false);

            Panel pnPanel = new Panel ();
            pnPanel.add (okButton);
            pnPanel.add (launchButton);

            final Label labelMessage = new Label (Str_CommitModificationRequiredDlgMessage);


            theDlg.setLayout (new BorderLayout());
            theDlg.add (labelMessage, BorderLayout.NORTH);
            theDlg.add (pnPanel, BorderLayout.SOUTH);


            // One listener serves both buttons: each disposes the dialog, and the launch button
            // also fires the commit page with the leaf stored under a temporary key.
            ActionListener theListener = 
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (e.getSource() == okButton)
                    {
                        theDlg .setVisible(false);
                        theDlg .dispose();
                    }

                    // launchButton launches the commit modification command
                    if (e.getSource() == launchButton)
                    {
                        theDlg .setVisible(false);
                        theDlg .dispose();
                        
                        // global links
                        DataSettingManager theDSM;
                        theDSM = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
                        String theProt = theDSM.get("protocol");

                        String commitUrl = theProt+
                        "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.CommitModification"+
                           "?ShowStatus=true"+
                           "&toolbar=false";
                        String selectionName = vpmStringServices.encode(currentSelection.getName());
                        commitUrl += "&InstanceName="+selectionName;

                        String tempKey = new String("temp"+System.currentTimeMillis());
                        dataObjectStore.put(tempKey, currentSelection);

                        commitUrl += "&_portalObject="+tempKey;

                        ApplicationPortalURLHelper helper = new ApplicationPortalURLHelper();
                        helper.firePortalURLEvent(commitUrl);
                    
                    }
                }
            };

            okButton.addActionListener(theListener);
            launchButton.addActionListener(theListener);

            theDlg.pack();
            theDlg.setResizable(false);
            theDlg.setVisible(true);

           return false;
        }
        else
            return true;

    }

    
}
