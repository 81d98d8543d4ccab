/*
 * Keeps one shared registry of VPMCmd objects and answers which of them apply to a set of selected
 * PELeaf nodes. init fills the registry once. It picks some commands, type lists and URLs from the
 * VPM level, the XML-action setting, the ForceCompareGraph property and the configured protocol.
 * add files every command in two Hashtables: label to a Vector of NLS keys, and NLS key to a
 * Vector of commands kept in registration order. The lookup methods walk those Vectors in that
 * order, so the first registered command that fits a key, or is visible for a leaf, wins.
 * getInstance(InformationObject) must run before the no-argument getInstance, which otherwise
 * returns null.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.versionComparator;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.databackend.dataType.InformationObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The single instance lives in theItemManager and is created by the first
 * getInstance(InformationObject) call. The shown code assigns it only while it is null, so the
 * command set built by init stays fixed for the rest of the run.
 */
public class VPMItemManager {
	// Static attribute
	private static VPMItemManager theItemManager = null;
	// Attributes
	private Hashtable myItems = null;
	/**
	 * Keyed by NLS key, each value a Vector of VPMCmd in registration order. myItems above maps
	 * each label to a Vector of NLS keys, one entry per registered command, so the same key can
	 * appear several times under one label.
	 */
	private Hashtable myCommands = null;
	/**
	 * Constructor
	 */
	protected VPMItemManager() {
		// Both tables start empty, and init returns at once when myItems is non-empty, so a second
		// init on the same object registers nothing.
		myItems = new Hashtable();
		myCommands = new Hashtable();
	}
	/**
	 * Returns the singleton, creating and initializing it on first call
	 * @param theData InformationObject
	 * @return VPMItemManager
	 */
	public static VPMItemManager getInstance(InformationObject theData) {
		// Lazily creates and fills the registry. theData is used only on this first call, where
		// init reads its userName property, and later calls ignore it.
		if (theItemManager == null) {
			theItemManager = new VPMItemManager();
			theItemManager.init(theData);
		}
		return theItemManager;
	}
	/**
	 * Returns VPMItemManager
	 * @return VPMItemManager
	 */
	public static VPMItemManager getInstance() {
		// Returns null until getInstance(InformationObject) has run once; this overload never
		// creates or initializes the registry itself.
		return theItemManager;
	}
	/**
	 * Creates VPMCmd
	 * @param theActionCode String
	 * @return VPMCmd
	 */
	public VPMCmd create(String theActionCode) {
		return create(theActionCode, VPMCmd.ENABLE);
	}
	/**
	 * Creates VPMCmd and adds to the ItemManager
	 * @param theActionCode String
	 * @param theLabel String
	 * @return VPMCmd
	 */
	public VPMCmd create(String theActionCode, String theLabel) {
		// No type array is supplied here. The command is still filed in both tables, and it is
		// returned to the caller; since the tables hold the same object, any later setup by the
		// caller changes the registered command.
		VPMCmd aCmd = new VPMCmd(theActionCode, theLabel, null);
		add(aCmd);
		return aCmd;
	}
	/**
	 * Registers the command by its label and by its NLS key
	 * @param theCmd VPMCmd
	 */
	private void add(VPMCmd theCmd) {
		// The NLS key and the label become Hashtable keys, and Hashtable throws
		// NullPointerException on a null key, so both getters must return non-null values.
		String nlsCode = theCmd.getNLSKey();
		String aLabel = theCmd.getLabel();
		Vector aCode;
		if (!myItems.containsKey(aLabel))
			aCode = new Vector();
		else
			aCode = (Vector) myItems.get(aLabel);
		// Updates Hashtable
		aCode.addElement(nlsCode);
		// For a known label the Vector was updated in place, so this put only replaces it with
		// itself; it matters only when the label is new.
		myItems.put(aLabel, aCode);
		// Updates myCommands
		Vector aCmd = null;
		// Commands sharing an NLS key are appended, never replaced. The order of registration in
		// init therefore decides which one get(String) returns and which one the leaf-aware
		// lookups try first.
		if (!myCommands.containsKey(nlsCode))
			aCmd = new Vector();
		else
			aCmd = (Vector) myCommands.get(nlsCode);

		aCmd.addElement(theCmd);
		myCommands.put(nlsCode, aCmd);
	}
	/**
	 * Returns VPMCmd for the given label
	 * @param theLabel String
	 * @return VPMCmd
	 */
	public VPMCmd getFromLabel(String theLabel) {
		// Tries each NLS key filed under the label, in order, and returns the first command found.
		// A label never passed to add gives null with no message. A key with no commands would
		// make getCommands show its acknowledgement message before the next key is tried.
		VPMCmd aCmd = null;
		Vector aCvec = (Vector) myItems.get(theLabel);
		if (aCvec != null) {
			for (int i = 0; i < aCvec.size(); i++) {
				aCmd = get((String) aCvec.elementAt(i));
				if (aCmd != null)
					break;
			}
		}
		return aCmd;
	}
	/**
	 * Returns VPMCmd for the given label and the selected leaf
	 * @param theLabel String
	 * @param theLeaf PELeaf
	 * @return VPMCmd
	 */
	public VPMCmd getFromLabel(String theLabel, PELeaf theLeaf) {
		VPMCmd aCmd = null;
		Vector aCvec = (Vector) myItems.get(theLabel);
		if (aCvec != null) {
			for (int i = 0; i < aCvec.size(); i++) {
				// The single leaf is wrapped in a one-element array on every pass. With only one
				// leaf, the multi-selection filter in get(String, PELeaf[]) never skips a command,
				// so visibility for this leaf alone decides.
				PELeaf[] theLeaves = new PELeaf[1];
				theLeaves[0] = theLeaf;
				aCmd = get((String) aCvec.elementAt(i), theLeaves);
				if (aCmd != null)
					break;
			}
		}
		return aCmd;
	}

	/**
	 * On a miss this shows an acknowledgement message with style 1 and a single OK option, then
	 * returns null. Every caller passing an unknown key therefore triggers that message as well as
	 * getting its own null or false result.
	 */
	private Vector getCommands(String theNLSCode) {
		Vector aCmds = null;
		aCmds = (Vector) myCommands.get(theNLSCode);
		if (aCmds == null) {
			int style = 1;
			String theMessage = " No Commands found for " + "'" + theNLSCode
					+ "'";
			String[] options = { "OK" };
			CommonSupport.sendAckMessage(style, theMessage, options,
					null);
		}
		return aCmds;
	}
	/**
	 * Returns two boolean in an array: visibility and enability, for the given
	 * action code and the selected leaves
	 * 
	 * @param theNLSCode String
	 * @param theLeaves PELeaf[]
	 * @return boolean[]
	 */
	public boolean[] getStatus(String theNLSCode, PELeaf[] theLeaves) {
		boolean visible = false;
		boolean enabled = false;
		Vector aCmds = getCommands(theNLSCode);
		if (aCmds != null) {
			int nVisible = 0;
			// enabled starts true and can only be cleared by the first matching command for some
			// leaf, so a result of {false, true} is possible when no leaf matched at all.
			enabled = true;

			// A leaf counts as visible when some command for the key is visible for it. Commands
			// are checked in registration order and the scan stops at the first match. When more
			// than one leaf is selected, commands not marked multi-select are skipped.
			for (int i = 0; i < theLeaves.length; i++) {
				for (int j = 0; j < aCmds.size(); j++) {
					VPMCmd aCmd = (VPMCmd) aCmds.elementAt(j);
					if ((theLeaves.length > 1 && aCmd.isMultiSel() == false))
						continue;
					if (aCmd.isVisible(theLeaves[i])) {
						nVisible++;
						enabled = enabled && aCmd.isEnabled();
						break;
					}
				}
			}
			// Every leaf must match. For example, three leaves with matches for two give nVisible
			// 2 and visible false. An empty array gives 0 == 0, so both flags are true whenever
			// the key has commands.
			visible = (nVisible == theLeaves.length);
		}
		// An unknown key skips the block above and yields {false, false}.
		boolean status[] = { visible, enabled };
		return status;
	}
	/**
	 * Returns true or false for the given action code and the selected leaves
	 * 
	 * @param theNLSCode String
	 * @param theLeaves PELeaf[]
	 * @return boolean
	 */
	public boolean isVisible(String theNLSCode, PELeaf[] theLeaves) {
		boolean visible = false;

		// The enabled flag is discarded, but the unknown-key message from getCommands still
		// appears.
		boolean status[] = getStatus(theNLSCode, theLeaves);
		visible = status[0];

		return visible;
	}
	/**
	 * Returns the command if exists, for the given action code, with no
	 * conditions
	 * 
	 * @param theNLSCode String
	 * @return VPMCmd
	 */
	public VPMCmd get(String theNLSCode) {
		VPMCmd aCmd = null;
		Vector aCmds = getCommands(theNLSCode);
		if (aCmds != null) {
			// Takes the first registered command without checking any leaf. The Vector is never
			// empty, because add creates each one holding its first command.
			aCmd = (VPMCmd) aCmds.elementAt(0);
		}
		return aCmd;
	}
	/**
	 * Returns the command if exists, for the given action code and the
	 * selected leaves
	 * 
	 * @param theNLSCode String
	 * @param theLeaves PELeaf[]
	 * @return VPMCmd
	 */
	public VPMCmd get(String theNLSCode, PELeaf[] theLeaves) {
		VPMCmd aCmd = null;
		Vector aCmds = getCommands(theNLSCode);
		if (aCmds != null) {
			// Returns the first command visible for any single leaf, trying leaves in array order;
			// unlike getStatus, not every leaf has to match. Example: with leaves L1 and L2 and a
			// multi-select command C visible only for L2, L1 finds nothing and L2 picks C. An
			// empty array returns null.
			int nbSel = theLeaves.length;
			for (int i = 0; i < nbSel; i++) {
				for (int j = 0; j < aCmds.size(); j++) {
					VPMCmd aGenCmd = (VPMCmd) aCmds.elementAt(j);
					if (nbSel > 1 && aGenCmd.isMultiSel() == false)
						continue;
					if (aGenCmd.isVisible(theLeaves[i])) {
						aCmd = aGenCmd;
						break;
					}
				}
				// Ends the outer loop once some leaf has a command, so later leaves are never
				// checked.
				if (aCmd != null)
					break;
			}
		}
		return aCmd;
	}
	/**
	 *  Registers all the commands
	 */
	private void init(InformationObject theData) {
		// Prevents registering every command twice if init runs again on a filled instance.
		if (myItems.size() > 0)
			return;
		// The VPM level string feeds every versionComparator test below, and xmlActionRequired
		// selects the ACTION command URLs. Every URL below, except the bean one, is built from the
		// protocol setting.
		String aVPMLevel = vpmDataServices.getVPMLevel();
		boolean xmlActionRequired = vpmSettingsServices
				.isXMLActionRequired();
		DataSettingManager sm = (DataSettingManager) DataGlobalDirectoryServer
				.get("DataSettingManager");
		String aProtocol = sm.get("protocol");
		// The protocol value is concatenated with no separator added. Most URLs below append a
		// class path and a query string to this prefix.
		String aPrefix = aProtocol + "casta/type.com.lanvebex.catweb";

		String[] thePEType0;
		{
			String[] nls = { "PART_LIST" };
			VPMCmd aCmd = new VPMCmd("OpenPSN_Str", VPMCmd.ENABLE, nls);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}

		String[] vpm1TreeTypes = {"PART_LIST"};
		VPMCmd vpm1TreeCmd = new VPMCmd("VPM1Tree_Str", VPMCmd.ENABLE, vpm1TreeTypes);
		// This URL uses a bean scheme instead of the protocol prefix, so it does not depend on the
		// protocol setting.
		vpm1TreeCmd.setURL("bean://com.lanvebex.vpm1.tree.catlet.VPM1TreeCATlet?");
		vpm1TreeCmd.setMultiSel(false);
		this.add(vpm1TreeCmd);

		// part list
		{
			thePEType0 = new String[1];
			thePEType0[0] = "PART_LIST";
		}

		// Shared base for the link commands. LinkWithSamePosition appends _portalSamePosition,
		// which yields the same string that aPasteSamePositionURL rebuilds below.
		String aLinkWithURL = aPrefix + ".classicVPM1.vpmProduct.LinkWithVpmProduct?toolbar=false";
		{
			VPMCmd aCmd = new VPMCmd("LinkWith_Str", "UpdateGraph",
					thePEType0, VPMCmd.NOT_ROOT);
			aCmd.setURL(aLinkWithURL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			String aURL = aLinkWithURL + "&_portalSamePosition=true";
			VPMCmd aCmd = new VPMCmd("LinkWithSamePosition_Str", "UpdateGraph",
					thePEType0, VPMCmd.NOT_ROOT);

			aCmd.setURL(aURL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		// The same LinkWithVpmProduct target, with _portalQuantity added.
		String aPasteQuantityURL = aPrefix + ".classicVPM1.vpmProduct.LinkWithVpmProduct?toolbar=false" + "&_portalQuantity=true";
		{
			VPMCmd aCmd = new VPMCmd("PasteQuantity_Str", "UpdateGraph",
					thePEType0, "PasteQuantityRequired", "01.05.10",
					VPMCmd.NOT_ROOT);
			aCmd.setURL(aPasteQuantityURL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		String aPasteSamePositionURL = aPrefix + ".classicVPM1.vpmProduct.LinkWithVpmProduct?toolbar=false" + "&_portalSamePosition=true";
		{
			VPMCmd aCmd = new VPMCmd("PasteSamePosition_Str", "UpdateGraph",
					thePEType0, "PasteQuantityRequired", "01.05.10",
					VPMCmd.NOT_ROOT);
			aCmd.setURL(aPasteSamePositionURL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}

		VPMCmd aCutLinkCmd = new VPMCmd("CutLink_Str", "UpdateGraph", thePEType0,
				null, null, VPMCmd.ALL_NOT_ROOT);
		aCutLinkCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.CutVpmProduct?toolbar=false");
		// Marked multi-select, so it stays in the leaf-aware lookups and in getStatus when several
		// leaves are selected.
		aCutLinkCmd.setMultiSel(true);
		this.add(aCutLinkCmd);
		{
			VPMCmd aCmd = new VPMCmd("ComMo_Str", "CommitLog", thePEType0,
					VPMCmd.NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.CommitModification?ShowStatus=true&toolbar=false");
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ReplaceFromClipboard_Str",
					"UpdateGraph", thePEType0, VPMCmd.ALL_NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.ReplaceVpmProduct?ShowStatus=true&toolbar=false");

			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ReplaceFromList_Str", VPMCmd.ENABLE,
					thePEType0, VPMCmd.ALL_NOT_ROOT);
			// When the comparison returns 2, the object is built here and then dropped without
			// being registered.
			if (versionComparator.compare(aVPMLevel, "01.05.07") != 2) {
				// Keep the command in the list only in 1.5.7 and above.
				aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.ReplaceFromList?ShowStatus=true&toolbar=false");
				aCmd.setMultiSel(true);
				this.add(aCmd);
			}
		}
		{
			VPMCmd aCmd = new VPMCmd("ReplacePartCustom_Str", 
					"ReplacePartCustom", thePEType0, VPMCmd.ALL_NOT_ROOT);
			if (versionComparator.compare(aVPMLevel, "01.05.35") != 2) {
				// Keep the command in the list only in 1.5.35 and above.
				aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.ReplacePartCustom?ShowStatus=true&toolbar=false");
				aCmd.setMultiSel(false);
				this.add(aCmd);
			}
		}
		{
			VPMCmd aCmd = new VPMCmd("ReplaceFromClipboardSamePosition_Str",
					"UpdateGraph", thePEType0, "ReplaceSamePositionRequired", null, VPMCmd.ALL_NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.ReplaceVpmProduct?ShowStatus=true&toolbar=false&_portalSamePosition=true");
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		// ManageCH gets the tree type array and VPMCmd.ROOT. ManageCHFromRoot_Str is registered
		// later with ManageCH as its second argument and VPMCmd.ROOT_UNDER_CH.
		this.add(new VPMCmd("ManageCH", vpm1TreeTypes, null, null, VPMCmd.ROOT));
		{
			VPMCmd aCmd = new VPMCmd("PartUpdateVer_Str", "UpdateVersion",thePEType0);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("Version_SamePart_Str", "NewVersion",thePEType0);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("Version_DiffPart_Str", "CreateNewVerDiffPart",
					thePEType0);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		this.add(new VPMCmd("EditConfFly_Str", "IncrementConfigTag",
				"IncrementConfigFilter.SU", thePEType0, null, null,
				VPMCmd.NOT_ROOT, null));
		this.add(new VPMCmd("SetConf_Str", "SetConfigurable",thePEType0));
		// Kept in a variable because its visibility is changed again after the Promote and Demote
		// commands are added.
		VPMCmd aInfoLinkCmd = new VPMCmd("InfoLink_Str", "GetInfoLink",
				thePEType0, null, "01.05.06", VPMCmd.ALL_NOT_ROOT);
		this.add(aInfoLinkCmd);
		{
			VPMCmd aCmd = new VPMCmd("AddDocument", VPMCmd.ENABLE, thePEType0, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ACTION", "Create",
					thePEType0, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("PART", "Create", thePEType0, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			// Builds the prefix inline from aProtocol, so this URL equals aPrefix followed by the
			// createNewObject path.
			aCmd.setURL(aProtocol + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.createNewObject?toolbar=false");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ManageOptions_Str",
					"ManageOptionDictionary", thePEType0, null, "01.05.07");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("IdentifyChanges",
					thePEType0, null, "01.05.07", VPMCmd.NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.IdentifyChangesCmd?ShowStatus=true&toolbar=false");
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("Duplicate",
					thePEType0, null, "01.05.07", VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("DuplicateAssembly_Str", "Duplicate", thePEType0, "DuplicateAssemblyRequired", "01.05.35", VPMCmd.ALL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}

		{
			// Exactly one SaveInFile command is registered. This PART_LIST-only one is added when
			// the comparison with 01.05.34 returns 2, otherwise the four-type one added further
			// down.
			if (versionComparator.compare(aVPMLevel, "01.05.34") == 2) {
				VPMCmd aCmd = new VPMCmd("SaveInFile",
						thePEType0, null, "01.05.08", VPMCmd.NOT_ROOT);
				this.add(aCmd);
			}
		}
		{
			VPMCmd aCmd = new VPMCmd("ChildAnalysis",
					thePEType0, null, "01.05.09", VPMCmd.NOT_ROOT);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ParentAnalysis",
					thePEType0, null, "01.05.09", VPMCmd.NOT_ROOT);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("BranchAnalysis",
					thePEType0, "AnalysisRequired", "01.05.09", VPMCmd.NOT_ROOT);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ConfigAnalysis",
					thePEType0, "AnalysisRequired", "01.05.09", VPMCmd.NOT_ROOT);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("DefineEffectivity",
					thePEType0, null, "01.05.09", VPMCmd.ALL_NOT_ROOT);
			aCmd.setCommitModificationRequired(true);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("EditEffectivity",
					thePEType0, null, "01.05.09", VPMCmd.ALL_NOT_ROOT);
			this.add(aCmd);
		}

		{
			VPMCmd aCmd = new VPMCmd("CopyEffectivity",
					thePEType0, null, "01.05.35", VPMCmd.ALL_NOT_ROOT);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("PasteEffectivity",
					thePEType0, null, "01.05.35", VPMCmd.ALL_NOT_ROOT);
			this.add(aCmd);
		}

		{
			VPMCmd aCmd = new VPMCmd("SetConfigOnSubAssembly",
					thePEType0, null, "01.05.26", VPMCmd.ALL_NOT_ROOT);
			this.add(aCmd);
		}
		this.add(new VPMCmd("QueryClash_Str",
				"ExecuteQueryTag", "ExecuteQueryTag.SU", thePEType0,
				"QueryClashRequired", "01.05.10", VPMCmd.NOT_ROOT,
				null));
		{ // sort
			this.add(new VPMCmd("Sort_Str", VPMCmd.ENABLE,
					thePEType0, "SortRequired", "01.05.10", VPMCmd.NOT_ROOT));
		}
		{
			VPMCmd aCmd = new VPMCmd("ManageDateMilestones",
					thePEType0, null, "01.05.15");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("ManageRangeMilestones",
					thePEType0, null, "01.05.15");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("UnSetConf_Str",
					"UnSetConfigurable", thePEType0, null, "01.05.16");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("DeleteProdDic_Str",
					"DeleteProductDictionary", thePEType0, null, "01.05.16");
			this.add(aCmd);
		}
		// Base for three filter commands: DisplayFilter uses it as is, while SpaceMap_Str and
		// Volume_Str add an _AlgorithmToApply value.
		String urlPrefix = aPrefix + ".classicVPM1.vpmProduct." + "AdvancedFilterCmd?ShowStatus=true&toolbar=false&InstanceName=Filter";
		{
			VPMCmd aCmd = new VPMCmd("DisplayFilter",
					thePEType0, "CSBRequired", "01.05.20", VPMCmd.NOT_ROOT);
			aCmd.setURL(urlPrefix);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("SpaceMap_Str",
					"DisplayFilter", thePEType0, "CSBRequired", "01.05.20", VPMCmd.NOT_ROOT);
			aCmd.setURL(urlPrefix + "&_AlgorithmToApply=Spacemap");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("Volume_Str",
					"DisplayFilter", thePEType0, "CSBRequired", "01.05.20", VPMCmd.NOT_ROOT);
			aCmd.setURL(urlPrefix + "&_AlgorithmToApply=Volume");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("CreateCSBProduct",
					thePEType0, "CSBRequired", "01.05.20");
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("DeleteCSBProduct",
					thePEType0, "CSBRequired", "01.05.20");
			this.add(aCmd);
		}
		// Registered first with the tree types only. setVisibility later changes this same object,
		// which both tables already reference.
		VPMCmd aChangeMaturityCmd = new VPMCmd("ChangeMaturity", vpm1TreeTypes);
		this.add(aChangeMaturityCmd);

		{
			VPMCmd aCmd = new VPMCmd("AllLocked_Str",
					"GetCheckOutedObjects", thePEType0, null, "01.05.15", VPMCmd.NOT_ROOT);
			String aURL = aPrefix
					+ ".classicVPM1.vpmProduct.IdentifyLockedObject?ShowStatus=true&toolbar=false";
			aCmd.setURL(aURL);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("AllLockedByUser_Str",
					"GetCheckOutedObjects", thePEType0, null, "01.05.15", VPMCmd.NOT_ROOT);
			// Reads userName from theData, casts it to String and upper-cases it. A missing
			// property throws NullPointerException here, during init.
			String aByUserParameter = "&_byUser=" + ((String) theData.getProperty("userName")).toUpperCase();
			String aURL = aPrefix
					+ ".classicVPM1.vpmProduct.IdentifyLockedObject?ShowStatus=true&toolbar=false";
			aCmd.setURL(aURL + aByUserParameter);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("CollapseNode",
					thePEType0, null, "01.05.20", VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(true);
			this.add(aCmd);
		}

		// ForceCompareGraph set to true switches the level given to both compare-graph commands
		// from 01.06.01 to 01.05.20.
		boolean aRequiredOldCompare = cdmaProperties.getBoolean("ForceCompareGraph");

		String aCompareVPMlevel;
		if (aRequiredOldCompare == false)
			aCompareVPMlevel = "01.06.01";
		else
			aCompareVPMlevel = "01.05.20";

		{
			VPMCmd aCmd = new VPMCmd("CompareGraphWithBase_Str", VPMCmd.ENABLE,
					thePEType0, "CompareGraphRequired", aCompareVPMlevel, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("CompareGraph_Str", VPMCmd.ENABLE,
					thePEType0, "CompareGraphRequired", aCompareVPMlevel, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(true);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("SelectCHFromRootPart_Str", VPMCmd.ENABLE,
					thePEType0, VPMCmd.ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}

		{
			VPMCmd aCmd = new VPMCmd("SelectCHFromRoot_Str", VPMCmd.ENABLE,
					thePEType0, VPMCmd.ROOT_UNDER_CH);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		// Reuses the vpm1 tree type array, with ROOT_UNDER_CH instead of the ROOT used by the
		// ManageCH command above.
		this.add(new VPMCmd("ManageCHFromRoot_Str", "ManageCH", vpm1TreeTypes, VPMCmd.ROOT_UNDER_CH));
		{
			VPMCmd aCmd = new VPMCmd("HighlightConfig_Str",
					"HighlightConfig", thePEType0, null, "01.05.30", VPMCmd.NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.HighlightConfiguration?ShowStatus=true&toolbar=false");
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("SearchPSN",
					thePEType0, "SearchPartInPSNRequired", "01.05.25", VPMCmd.NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.SearchPartInPSN?ShowStatus=true&toolbar=false");
			aCmd.setMultiSel(true);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("LocateByString", VPMCmd.ENABLE, thePEType0, VPMCmd.NOT_ROOT);
			aCmd.setMultiSel(false);
			this.add(aCmd);
		}
		{
			VPMCmd aCmd = new VPMCmd("RefreshPSN",
					thePEType0, "SearchPartInPSNRequired", "01.05.25", VPMCmd.NOT_ROOT);
			aCmd.setURL(aPrefix + ".classicVPM1.vpmProduct.RefreshPSN?ShowStatus=true&toolbar=false");
			aCmd.setMultiSel(true);
			this.add(aCmd);
		}
		{
			// Three commands share one target, requirement property and level, and differ only in
			// the _Mode parameter; of the three, only RWUInProduct_Str is set to multi-select.
			String aCommand = "ReplaceWhereUsed";
			String aCommandVersion = "01.05.26";
			String aRequireProp = "ReplaceWhereUsedRequired";
			String aCommandURL = aPrefix + ".classicVPM1.vpmProduct.ReplaceWhereUsed?ShowStatus=true&toolbar=false";
			{
				VPMCmd aCmd = new VPMCmd("RWUFromClipboard_Str",
						aCommand, thePEType0, aRequireProp, aCommandVersion);
				aCmd.setURL(aCommandURL + "&_Mode=Clipboard"); 
				this.add(aCmd);
			}
			{
				VPMCmd aCmd = new VPMCmd("RWUPartVersion_Str",
						aCommand, thePEType0, aRequireProp, aCommandVersion);
				aCmd.setURL(aCommandURL + "&_Mode=Version");  
				this.add(aCmd);
			}
			{
				VPMCmd aCmd = new VPMCmd("RWUInProduct_Str",
						aCommand, thePEType0, aRequireProp, aCommandVersion);
				aCmd.setURL(aCommandURL + "&_Mode=Product"); 
				aCmd.setMultiSel(true);
				this.add(aCmd);
			}
		}  	{
			{
				//doc  
				String[] nls = {"DOC"};
				VPMCmd cmd = new VPMCmd("ExpandDependencies", nls,
						null, "01.05.23", VPMCmd.ALL_NOT_ROOT);
				String aURL = aPrefix + ".classicVPM1.vpmProduct.ExpandDependencies?ShowStatus=true&toolbar=false";
				cmd.setURL(aURL);
				cmd.setMultiSel(false);
				this.add(cmd);
			}
			{
				//doc   
				String[] nls = { "DOC" };
				VPMCmd cmd = new VPMCmd("GetContext", nls, null, "01.05.23", VPMCmd.ALL);
				String aURL = aPrefix + ".classicVPM1.vpmProduct.GetContext?ShowStatus=true&toolbar=false";
				cmd.setURL(aURL);
				cmd.setMultiSel(false);
				this.add(cmd);
			}
			{
				Hashtable condition;
				condition = new Hashtable();
				condition.put( "DOCUMENT.C_TYPE_REP", "psn");

				//doc  
				String[] nls = { "DOC" };
				VPMCmd cmd = new VPMCmd("LoadPSNFromDoc_Str",
						"Create", 
						nls,
						"LoadPSNFromDocRequired", "01.05.25", VPMCmd.ALL, condition);

				String aURL = aPrefix + ".classicVPM1.vpmProduct.LoadPSN?ShowStatus=true&toolbar=false";
				cmd.setURL(aURL);
				this.add(cmd);
			}
		}
		{
			// These reuse the UpdateVersion and NewVersion second arguments of the PART_LIST
			// version commands, but with the DOC and CATIA_MODEL types.
			String[] nls = { "DOC", "CATIA_MODEL" };
			{
				VPMCmd cmd = new VPMCmd("PartUpdateRev_Str", "UpdateVersion", nls);
				this.add(cmd);
			}{

				VPMCmd cmd = new VPMCmd("Revision_SamePart_Str", "NewVersion", nls);
				this.add(cmd);
			}{
				VPMCmd cmd = new VPMCmd("BackupManagement", nls, "BackupManagementRequired", "01.05.18");
				this.add(cmd);
			}
		}
		// Declared outside the block so its visibility can be reset to FEAT after the ACTION
		// commands are registered.
		VPMCmd aModOwnCmd;
		{

			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL" };{
				{
					VPMCmd cmd = new VPMCmd("AddFeat", VPMCmd.ENABLE, nls, null, "01.05.01", VPMCmd.NOT_ROOT);
					cmd.setMultiSel(false);
					this.add(cmd);
				}
				{
					VPMCmd cmd = new VPMCmd("Checkin_Str", "CheckinFeat", nls, null, "01.05.04");
					this.add(cmd);
				}
				{
					VPMCmd cmd = new VPMCmd("Checkout_Str", "CheckoutFeatTag", "Checkout.SU", nls, null, "01.05.04", VPMCmd.ALL, null);
					this.add(cmd);
				}
				{
					this.add(new VPMCmd("TransferLock", nls, "TransferLockRequired", "01.05.25"));
				}
				{
					aModOwnCmd = new VPMCmd("ModOwn_Str", "ModifyOwnershipFeat", nls, null, "01.05.06");
					this.add(aModOwnCmd);
				}

			}
		}
		{

			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL"};
			{
				VPMCmd cmd =  new VPMCmd("EdProp_Str", VPMCmd.ENABLE, nls);
				cmd.setURL(aPrefix + ".classicVPM1.vpmProduct.EditVpmProduct?ShowStatus=true&toolbar=false");
				this.add(cmd);
			}
			{
				this.add(new VPMCmd("ExtractSave", nls, null, "01.05.31"));
			}
		}
		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };
			this.add(new VPMCmd("Replicate", nls, null, "01.05.15"));
		}
		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };
			this.add(new VPMCmd("TransferToSite", nls, null, "01.05.15"));
		}
		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };
			this.add(new VPMCmd("AddToQueue", nls, null, "01.05.15"));
		}
		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };

			this.add(new VPMCmd("Promote", nls));

		}
		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };
			this.add(new VPMCmd("Demote", nls));

		}

		// Runs after Promote and Demote are registered and alters the object added earlier, giving
		// it the four-type array, level 01.05.13 and VPMCmd.ALL.
		aChangeMaturityCmd.setVisibility(new String[] { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" },
				null, "01.05.13", VPMCmd.ALL);

		{
			String[] nls = {"PART_LIST", "DOC", "CATIA_MODEL", "FEAT"};
			this.add(new VPMCmd("Del_Str", "Delete", nls));
		}

		// Gives the InfoLink_Str command, registered among the PART_LIST commands, a four-type
		// array and level 01.05.10.
		aInfoLinkCmd.setVisibility(new String[] { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" },
				null, "01.05.10", VPMCmd.ALL_NOT_ROOT);

		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT" };
			// The complement of the earlier 01.05.34 test, so this four-type SaveInFile is
			// registered only when the PART_LIST-only one was not.
			if(versionComparator.compare(aVPMLevel, "01.05.34")!=2)
			{this.add(new VPMCmd("SaveInFile", nls, null, "01.05.08", VPMCmd.NOT_ROOT));
			}
		}

		{
			String[] nls = { "PART_LIST", "DOC", "CATIA_MODEL", "FEAT",
			"ACTION" };
			VPMCmd cmd = new VPMCmd("Subscribe_Str", "PubSub", nls, null, "01.05.06");
			cmd.setMultiSel(false);
			String aSubscribeType;
			// Chooses the SubscribeXML target unless the comparison with 01.05.12 returns 2. This
			// URL is built from the protocol and a pubsub class path rather than from aPrefix.
			if(versionComparator.compare(aVPMLevel, "01.05.12")!=2)
				aSubscribeType = "SubscribeXML";
			else {
				aSubscribeType = "Subscribe";
			}	
			String aURL = aProtocol
				+ "casta/type.com.lanvebex.vpmnt.pubsub." + aSubscribeType
				+ "?ShowStatus=true"
				+ "&toolbar=false";
			cmd.setURL(aURL);
			this.add(cmd);
		}
		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("EdProp_Str", "EditAction", nls);
			String aURL;
			// With XML actions required, ACTION editing, promotion and demotion all go through
			// RunCommandVpmAction with a _portalCommandName. Otherwise each uses its own entity or
			// session target.
			if (xmlActionRequired) {
				aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction" + "?ShowStatus=true&toolbar=false&_portalCommandName=EditAction";
			} else {
				aURL = aPrefix + ".classicVPM1.entity.Action?toolbar=false";
			}
			cmd.setURL(aURL);
			this.add(cmd);
		}
		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("Promote_Str", "PromoteAction", nls);
			String aURL;
			if (xmlActionRequired) {
				aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction" + "?ShowStatus=true&toolbar=false&_portalCommandName=PromoteAction" + "&_portalApplicationDriver=True";
			} else {
				aURL = aPrefix  + ".classicVPM1.session.promoteAction?toolbar=false&Promote=Promote";
			}
			cmd.setURL(aURL);
			this.add(cmd);

		}
		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("Demote_Str", "DemoteAction", nls);
			String aURL;
			if (xmlActionRequired) {
				aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction" + "?ShowStatus=true&toolbar=false&_portalCommandName=DemoteAction" + "&_portalApplicationDriver=True";
			} else {
				aURL = aPrefix + ".classicVPM1.session.demoteAction?toolbar=false&Demote=Demote"; 
			}
			cmd.setURL(aURL);
			this.add(cmd);
		}

		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("AddProposedEffect_Str", "AddProposedEffectivities", nls, "AddProposedEffectivitiesRequired", "01.05.08");
			String aURL = aPrefix + ".classicVPM1.vpmProduct.Effect?ShowStatus=true&toolbar=false";
			cmd.setURL(aURL);
			cmd.setMultiSel(false);
			this.add(cmd);
		}
		{
			String[] nls = { "ACTION" };
			// A separate ModOwn_Str command for ACTION, independent of aModOwnCmd, which covers
			// the part, document and model types.
			VPMCmd cmd = new VPMCmd("ModOwn_Str", "TransferAction", nls, "XMLActionRequired", "01.05.18");
			String aTmpURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction";
			cmd.setURL(aTmpURL + "?ShowStatus=true&toolbar=false&_portalApplicationDriver=True&_portalCommandName=TransferAction");
			cmd.setMultiSel(false);
			this.add(cmd);
		}
		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("Generate_Str", "GenerateChildAction", nls, "XMLActionRequired", "01.05.18");
			cmd.setMultiSel(false);
			String aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction";
			cmd.setURL(aURL + "?ShowStatus=true&toolbar=false&_portalApplicationDriver=True");
			cmd.setMultiSel(false);
			this.add(cmd);
		}
		{
			String[] nls = { "ACTION" };
			VPMCmd cmd = new VPMCmd("Reject_Str", "RejectAction", nls, "XMLActionRequired", "01.05.18");
			String aURL = aPrefix  + ".classicVPM1.vpmProduct.RunCommandVpmAction";
			cmd.setURL(aURL + "?ShowStatus=true&toolbar=false&_portalApplicationDriver=True") ;
			this.add(cmd);
		}
		{
			String[] nls = { "FEAT"};
			// Resets aModOwnCmd, registered earlier for three types, to the FEAT array with level
			// 01.05.01 and a last argument of -1.
			aModOwnCmd.setVisibility(nls, null, "01.05.01", -1);
			// Another EdProp_Str command, this one for FEAT. Because add appends, every EdProp_Str
			// variant stays registered and leaf visibility chooses among them.
			this.add(new VPMCmd("EdProp_Str", "UpdateFeature", nls));
		}
		{
			String[] nls = { "AFFOBJECT_CONTAINER" };
			VPMCmd cmd = new VPMCmd("LinkWith_Str", "AttachAffectedObject", nls, null, "01.05.18");
			String aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction";
			cmd.setURL(aURL + "?ShowStatus=true&toolbar=false&_portalApplicationDriver=True&_portalCopyPaste=CopyPaste");
			this.add(cmd);
		}
		{
			String[] nls = { "AFFECTED_OBJECT" };
			VPMCmd cmd = new VPMCmd("Detach_Str", "DetachAffectedObject", "DetachAffectedObject.SU", nls, null, "01.05.18", VPMCmd.ALL, null);
			String aURL = aPrefix + ".classicVPM1.vpmProduct.RunCommandVpmAction";
			cmd.setURL(aURL + "?ShowStatus=true&toolbar=false&_portalApplicationDriver=True");
			this.add(cmd);
		}
		{
			//cutConfig -> pasteCfg Cmd handler
			String[] nls = { "TEMP_CONFIG_HANDLER" };
			VPMCmd cmd = new VPMCmd("PasteCfg_Str", VPMCmd.ENABLE, nls);
			cmd.setMultiSel(false);
			this.add(cmd);
		}
		{
			//hide
			String[] nls = { "CONFIG_HANDLER", "TEMP_CONFIG_HANDLER" };
			VPMCmd cmd = new VPMCmd("HideCH_Str",VPMCmd.ENABLE, nls);
			cmd.setMultiSel(true);
			this.add(cmd);
		}
		{
			// When the comparison with 01.05.36 returns 2, the final EdProp_Str also covers
			// PEOPLE, ORG and ROLE. Otherwise it covers ALL and the two config-handler types only.
			// Both branches use the same EditVpmProduct URL.
			if(versionComparator.compare(aVPMLevel,"01.05.36")==2) {
				String[] nls = { "ALL", "PEOPLE", "ORG", "ROLE", "CONFIG_HANDLER", "TEMP_CONFIG_HANDLER" };
				VPMCmd cmd = new VPMCmd("EdProp_Str",  VPMCmd.ENABLE, nls);
				cmd.setURL(aPrefix + ".classicVPM1.vpmProduct.EditVpmProduct?ShowStatus=true&toolbar=false");
				this.add(cmd);
			}
			else{
				String[] nls = { "ALL", "CONFIG_HANDLER", "TEMP_CONFIG_HANDLER" };
				VPMCmd cmd = new VPMCmd("EdProp_Str", VPMCmd.ENABLE, nls);
				cmd.setURL(aPrefix + ".classicVPM1.vpmProduct.EditVpmProduct?ShowStatus=true&toolbar=false");
				this.add(cmd);
			}
		}	

	}

}
