// Stand-in for the CATweb portal's page header: a title (or a leaf's name and type) and a sub-title.
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.html.HtmlContainer;

public class HtmlTitleContainer {
    private String title = "";
    private String subTitle = "";

    public void setTitle(String aTitle) { title = aTitle; }
    public void setPELeaf(PELeaf aLeaf) { title = aLeaf.getName() + " (" + aLeaf.getType().getAlias() + ")"; }
    public void setSubTitle(String aSubTitle) { subTitle = aSubTitle; }
    public void addToSubTitle(PELeaf aLeaf) { subTitle = (subTitle.length() == 0 ? "" : subTitle + " ") + aLeaf.getName(); }

    public String toString() {
        return "<DIV class=\"title\"><H1>" + HtmlContainer.escape(title) + "</H1>"
             + (subTitle.length() == 0 ? "" : "<H2>" + HtmlContainer.escape(subTitle) + "</H2>") + "</DIV>";
    }
}
