package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.ConfigDisplayManager;
import com.lanvebex.catweb.cdmaBOM.utils.vpmSettingsServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.ApplicationDriver;
import com.lanvebex.catweb.databackend.dataType.InformationObject;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.dataType.elementPath;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;

import java.util.Vector;

/**
 * Application driver of the configuration display, started by the VPM1 services driver:
 * askFor(2, selection) gives the configuration handler items of the Configuration submenu,
 * actionSelected shows the configuration handlers of a product in the tree, or hides them.
 */
public class ConfigDisplayDriver implements ApplicationDriver {

    private static Trace trace = Trace.getInstance("ConfigDisplayDriver");

    // the configuration handler items, in the order of the menu
    private static final String[] CHItems = { "SelectCHFromRootPart_Str",
                                              "SelectCHFromRoot_Str",
                                              "HideCH_Str",
                                              "ManageCH_Str",
                                              "ManageCHFromRoot_Str" };

    private VPMItemManager VPMItemMgr = null;

    // constructor
    public ConfigDisplayDriver() {
        trace.println("ConfigDisplayDriver::ConfigDisplayDriver");
    }

    public void start(InformationObject anInfObj) {
        trace.println("------> ConfigDisplayDriver Is Starting");
        VPMItemMgr = VPMItemManager.getInstance(anInfObj);
    }

    /**
     * Mode 2: a node whose children are the configuration handler items visible for the selection;
     * null when the configuration display is not required or no item is visible.
     */
    public elementPath[] askFor(int askMode, PELeaf[] selection) {
        trace.println(" ---------------> ConfigDisplayDriver::askFor(type = "+askMode+")");
        if (askMode != 2 || selection == null || selection.length < 1 || selection[0] == null) return null;
        if (!vpmSettingsServices.isDisplayConfigurationRequired()) return null;

        Vector theItems = new Vector();
        for (int i = 0; i < CHItems.length; i++)
        {
            if (VPMItemMgr.isVisible(CHItems[i], selection))
                theItems.addElement(VPMItemMgr.get(CHItems[i], selection));
        }
        trace.println(" configuration handler items = "+theItems.size());
        if (theItems.size() == 0) return null;

        elementPath theCHMenu = new elementPath(PELanguage.getWidgetsString("Configuration_Str"), elementPath.Node);
        elementPath[] theChild = new elementPath[theItems.size()];
        theItems.copyInto(theChild);
        theCHMenu.setChild(theChild);
        return new elementPath[] { theCHMenu };
    }

    /**
     * Select items: the product of the selected root shows its configuration handlers, the root under each;
     * Hide item: the selected configuration handlers leave the tree.
     */
    public boolean actionSelected(int askMode, String[] path, PELeaf[] selection) {
        String theLabel = path[path.length - 1];
        trace.println(" ---------------> ConfigDisplayDriver::actionSelected("+theLabel+")");

        if (theLabel.equals(VPMItemMgr.get("SelectCHFromRootPart_Str").getLabel())
            || theLabel.equals(VPMItemMgr.get("SelectCHFromRoot_Str").getLabel()))
        {
            // a root under a configuration handler: the product is the node above its handler
            PELeaf theRoot = vpmTreeServices.getRootNode(selection[0]);
            PELeaf theProduct = (theRoot.getFather() != null) ? theRoot.getFather().getFather() : theRoot;
            if (!(theProduct instanceof PENode)) return false;

            ConfigDisplayManager theCDM = ConfigDisplayManager.get((PENode)theProduct);
            theCDM.initConfigDisplayed();
            if (!theCDM.isConfigDisplayed())
            {
                BookmarkTreeManager.getInstance().displayMessage(PELanguage.getWidgetsString("NoCHFound_Str")
                                                                 +" "+theProduct.getName());
                return false;
            }
            vpmTreeServices.selectNodes(new PELeaf[] { theProduct });
            return true;
        }

        if (theLabel.equals(VPMItemMgr.get("HideCH_Str").getLabel()))
        {
            PELeaf theProduct = null;
            for (int i = 0; i < selection.length; i++)
            {
                if (vpmTreeServices.isConfigHandler(selection[i]) && selection[i].getFather() instanceof PENode)
                {
                    theProduct = selection[i].getFather();
                    ConfigDisplayManager.get((PENode)theProduct).hideConfigHandler(selection[i]);
                }
            }
            if (theProduct == null) return false;
            vpmTreeServices.selectNodes(new PELeaf[] { theProduct });
            return true;
        }
        return false;
    }
}
