// Stand-in for the CDM-A BOM settings services: named switches of the settings file.
package com.lanvebex.catweb.cdmaBOM.utils;

public class vpmSettingsServices {
    public static boolean isXMLActionRequired() { return cdmaProperties.getBoolean("XMLActionRequired"); }
    public static boolean isPSNGraphRequired() { return cdmaProperties.getBoolean("PSNGraphRequired"); }
    public static boolean isMaskRequired() { return cdmaProperties.getBoolean("MaskRequired"); }
    public static boolean isXMLExpandRequired() { return cdmaProperties.getBoolean("XMLExpandRequired"); }
    public static boolean isNewPropertyPanelRequired() { return cdmaProperties.getBoolean("NewPropertyPanelRequired"); }
    public static boolean isLaunchPSNFromActionProperties() { return cdmaProperties.getBoolean("LaunchPSNFromActionProperties"); }
    public static boolean isDisplayConfigurationRequired() { return cdmaProperties.getBoolean("DisplayConfigurationRequired"); }
    public static boolean expandCollapsedBrother() { return cdmaProperties.getBoolean("ExpandCollapsedBrother"); }
    public static boolean isAdvancedRevisionVisible() { return cdmaProperties.getBoolean("AdvancedRevisionVisible"); }
}
