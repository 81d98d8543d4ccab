// Stand-in for the CATweb portal (host program): HtmlTitleContainer.
package com.lanvebex.catweb.htmlRender;

import com.lanvebex.catweb.databackend.dataType.PELeaf;

public class HtmlTitleContainer {
    public HtmlTitleContainer() { }
    public void setTitle(String a0) {  }
    public void setPELeaf(PELeaf a0) {  }
    public void setSubTitle(String a0) {  }
    public void addToSubTitle(PELeaf a0) {  }
}
