package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.cdmaBOM.utils.cdmaProperties;
import com.lanvebex.catweb.cdmaBOM.utils.versionComparator;
import com.lanvebex.catweb.cdmaBOM.utils.vpmDataServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.resourcemanager.DataClipboardManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A menu item of the VPM1 services: its NLS key, the server command it runs and the rules that
 * make it visible on a leaf (types, required setting, VPM level, position in the PSN, attribute values).
 */
public class VPMCmd extends elementPath {
	/** The command name of an item that runs no server command */
	public static final String ENABLE = "ENABLE";
	/** Visible on every node */
	public static final int ALL = 0;
	/** Visible on nodes that have a father */
	public static final int NOT_ROOT = 1;
	/** Visible on nodes under the root of the PSN */
	public static final int ALL_NOT_ROOT = 2;
	/** Visible on the root of the PSN only */
	public static final int ROOT = 3;
	/** Visible on the root of a PSN shown under a configuration handler only */
	public static final int ROOT_UNDER_CH = 4;

	private String myNLSKey;
	private String myCommand;
	private String myStartUpName;
	private String myURL = null;
	private boolean myMultiSel = false;
	private boolean myCommitModificationRequired = false;
	// each visibility: { String[] types, String required, String level, Integer rule, Hashtable condition }
	private Vector myVisibilities = new Vector();

	public VPMCmd(String theCommand, String[] theTypes) {
		this(theCommand, theTypes, null, null, ALL);
	}
	public VPMCmd(String theNLSKey, String theCommand, String[] theTypes) {
		this(theNLSKey, theCommand, null, theTypes, null, null, ALL, null);
	}
	public VPMCmd(String theNLSKey, String theCommand, String[] theTypes, int theRule) {
		this(theNLSKey, theCommand, null, theTypes, null, null, theRule, null);
	}
	public VPMCmd(String theCommand, String[] theTypes, String theRequired, String theLevel) {
		this(theCommand, theTypes, theRequired, theLevel, ALL);
	}
	public VPMCmd(String theNLSKey, String theCommand, String[] theTypes, String theRequired, String theLevel) {
		this(theNLSKey, theCommand, null, theTypes, theRequired, theLevel, ALL, null);
	}
	/** The command name is the key: its NLS key gets "_Str" */
	public VPMCmd(String theCommand, String[] theTypes, String theRequired, String theLevel, int theRule) {
		this(theCommand + "_Str", theCommand, null, theTypes, theRequired, theLevel, theRule, null);
	}
	public VPMCmd(String theNLSKey, String theCommand, String[] theTypes, String theRequired, String theLevel, int theRule) {
		this(theNLSKey, theCommand, null, theTypes, theRequired, theLevel, theRule, null);
	}
	public VPMCmd(String theNLSKey, String theCommand, String[] theTypes, String theRequired, String theLevel,
			int theRule, Hashtable theCondition) {
		this(theNLSKey, theCommand, null, theTypes, theRequired, theLevel, theRule, theCondition);
	}
	public VPMCmd(String theNLSKey, String theCommand, String theStartUpName, String[] theTypes,
			String theRequired, String theLevel, int theRule, Hashtable theCondition) {
		super(PELanguage.getWidgetsString(theNLSKey), elementPath.Item);
		myNLSKey = theNLSKey;
		myCommand = theCommand;
		myStartUpName = theStartUpName;
		setVisibility(theTypes, theRequired, theLevel, theRule, theCondition);
	}

	public String getNLSKey() {
		return myNLSKey;
	}
	public String getLabel() {
		return getName();
	}
	public boolean isMultiSel() {
		return myMultiSel;
	}
	public boolean isMultiSel(PELeaf theLeaf) {
		return myMultiSel && isVisible(theLeaf);
	}
	public void setMultiSel(boolean theMultiSel) {
		myMultiSel = theMultiSel;
	}
	public void setURL(String theURL) {
		myURL = theURL;
	}
	public void setCommitModificationRequired(boolean theRequired) {
		myCommitModificationRequired = theRequired;
	}
	public boolean isCommitModificationRequired() {
		return myCommitModificationRequired;
	}

	/** Adds the leaves on which the command is visible; a rule of -1 takes the command's first rule */
	public void setVisibility(String[] theTypes, String theRequired, String theLevel, int theRule) {
		setVisibility(theTypes, theRequired, theLevel, theRule, null);
	}

	private void setVisibility(String[] theTypes, String theRequired, String theLevel, int theRule, Hashtable theCondition) {
		if (theRule == -1)
			theRule = myVisibilities.isEmpty() ? ALL : ((Integer) ((Object[]) myVisibilities.elementAt(0))[3]).intValue();
		myVisibilities.addElement(new Object[] { theTypes, theRequired, theLevel, Integer.valueOf(theRule), theCondition });
	}

	/** True when one of the visibilities of the command accepts the leaf; Paste config handler also needs a
	 *  configuration handler in the clipboard */
	public boolean isVisible(PELeaf theLeaf) {
		if (myNLSKey.equals("PasteCfg_Str") && ((DataClipboardManager) DataGlobalDirectoryServer.get("DataClipboardManager"))
				.getLastOfType(((DataDriverManager) DataGlobalDirectoryServer.get("DataDriverManager")).getPEType("CONFIG_HANDLER")) == null)
			return false;
		for (int i = 0; i < myVisibilities.size(); i++) {
			Object[] aVisibility = (Object[]) myVisibilities.elementAt(i);
			if (isTypeIn(theLeaf, (String[]) aVisibility[0])
					&& (aVisibility[1] == null || cdmaProperties.getBoolean((String) aVisibility[1]))
					&& (aVisibility[2] == null || versionComparator.compare(vpmDataServices.getVPMLevel(), (String) aVisibility[2]) != 2)
					&& isRuleTrue(theLeaf, ((Integer) aVisibility[3]).intValue())
					&& isConditionTrue(theLeaf, (Hashtable) aVisibility[4]))
				return true;
		}
		return false;
	}

	private boolean isTypeIn(PELeaf theLeaf, String[] theTypes) {
		if (theTypes == null)
			return true;
		String aType = theLeaf.getType().getName();
		for (int i = 0; i < theTypes.length; i++) {
			if (theTypes[i].equals(aType))
				return true;
		}
		return false;
	}

	private boolean isRuleTrue(PELeaf theLeaf, int theRule) {
		PELeaf aFather = theLeaf.getFather();
		boolean isRoot = (aFather == null || vpmTreeServices.isConfigHandler(aFather));
		switch (theRule) {
		case NOT_ROOT:
			return aFather != null;
		case ALL_NOT_ROOT:
			return !isRoot;
		case ROOT:
			return isRoot;
		case ROOT_UNDER_CH:
			return aFather != null && isRoot;
		default:
			return true;
		}
	}

	private boolean isConditionTrue(PELeaf theLeaf, Hashtable theCondition) {
		if (theCondition == null)
			return true;
		for (Enumeration e = theCondition.keys(); e.hasMoreElements();) {
			String anAttribute = (String) e.nextElement();
			String aValue = theLeaf.getValueForAttribute(anAttribute);
			if (aValue == null || !aValue.equalsIgnoreCase((String) theCondition.get(anAttribute)))
				return false;
		}
		return true;
	}

	/**
	 * The URL of the item for the stored object: its own URL (naming its server command), or the Run command
	 * page on its command
	 */
	public String getURL(String theObjectKey, PELeaf theLeaf) {
		String aURL = myURL;
		if (aURL != null && !myCommand.equals(ENABLE) && aURL.indexOf("_portalCommandName") == -1)
			aURL = aURL + "&_portalCommandName=" + (myStartUpName != null ? myStartUpName : myCommand + ".SU");
		if (aURL == null) {
			DataSettingManager sm = (DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager");
			aURL = sm.get("protocol") + "casta/type.com.lanvebex.catweb.classicVPM1.vpmProduct.RunCommandVpmProduct"
					+ "?ShowStatus=true&toolbar=false&_portalCommandName="
					+ (myStartUpName != null ? myStartUpName : myCommand + ".SU");
		}
		return aURL + "&_portalObject=" + theObjectKey
				+ "&InstanceName=" + vpmStringServices.encode(theLeaf == null ? "" : theLeaf.getName());
	}
}
