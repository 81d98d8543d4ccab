// Stand-in for the CATweb portal's page helpers: request parameters, URLs, redirections and tree services.
package com.lanvebex.catweb.servletservices.utils;

import com.lanvebex.catweb.accessmodel.data.PAList;
import com.lanvebex.catweb.base.net.url.util.URLDecoder;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.cdmaBOM.utils.vpmStringServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;
import com.lanvebex.catweb.databackend.resourcemanager.DataSettingManager;
import com.lanvebex.catweb.html.css.CSSRedirectPage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RequestHelpers {
    public static final String CLOSE_PAGE = "<html><head><title>_portalClose</title></head><body></body></html>";

    /** The ident of a command key "XXX YYYY": its last word. */
    protected String getIdentFromCommandKey(String aCommandKey) {
        if (aCommandKey == null) return null;
        return aCommandKey.substring(aCommandKey.trim().lastIndexOf(' ') + 1).trim();
    }

    /** The parameters given as casta's <Keyword>name</Keyword><Value>value</Value> pairs. */
    public Hashtable getParametersAsHashtable(String theParameters) {
        Hashtable h = new Hashtable();
        int from = 0;
        while (theParameters != null) {
            int k = theParameters.indexOf("<Keyword>", from);
            if (k < 0) break;
            int ke = theParameters.indexOf("</Keyword>", k);
            int v = theParameters.indexOf("<Value>", ke);
            int ve = theParameters.indexOf("</Value>", v);
            h.put(theParameters.substring(k + 9, ke), theParameters.substring(v + 7, ve));
            from = ve;
        }
        return h;
    }

    public Hashtable getDecodedParametersAsHashtable(String theParameters) {
        Hashtable h = getParametersAsHashtable(theParameters);
        hashtableDecode(h);
        return h;
    }

    public String getHashtableAsURLParameters(Hashtable theParameters) { return toURL(theParameters, false); }
    public String getHashtableAsEncodedURLParameters(Hashtable theParameters) { return toURL(theParameters, true); }

    private String toURL(Hashtable theParameters, boolean anEncode) {
        StringBuffer b = new StringBuffer();
        for (Enumeration e = theParameters.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            Object v = theParameters.get(k);
            if (!(v instanceof String)) continue;
            b.append(b.length() == 0 ? "?" : "&").append(k).append("=").append(anEncode ? vpmStringServices.encode((String) v) : v);
        }
        return b.toString();
    }

    /** Dates are given and kept as the server writes them. */
    public void convertDates(Hashtable theParameters) { }

    public void hashtableDecode(Hashtable theParameters) {
        for (Enumeration e = theParameters.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            if (theParameters.get(k) instanceof String) theParameters.put(k, URLDecoder.decode((String) theParameters.get(k)));
        }
    }

    /** No waiting page is needed: the server answers at once, and the page goes on (null). */
    public ResultObject launchStartPage(StartPage aStartPage, String aMessage, RequestObject aRequest, Hashtable theParameters) {
        aStartPage.change(0, aMessage);
        return null;
    }

    public ResultObject redirectTo(RequestObject aRequest, String aURL) {
        return new ResultObject(new CSSRedirectPage("redirect", aURL).toString());
    }

    /** A page that closes the browser pane. */
    public ResultObject close(RequestObject aRequest) { return new ResultObject(CLOSE_PAGE); }

    public String getFatherUuid(PELeaf aLeaf) {
        PELeaf father = aLeaf.getFather();
        return father == null || father.getUuid() == null ? null : father.getUuid().toFullString();
    }

    /** The clinks of the "_clink" parameter (a path of clinks separated by '/'). */
    public PAList getClinkList(Hashtable theParameters) {
        Vector v = new Vector();
        String path = (String) theParameters.get("_clink");
        StringTokenizer st = new StringTokenizer(path == null ? "" : path, "/");
        while (st.hasMoreTokens()) v.addElement(st.nextToken());
        String[] clinks = new String[v.size()];
        v.copyInto(clinks);
        return new PAList(10, clinks);
    }

    public String getProtocol() {
        return ((DataSettingManager) DataGlobalDirectoryServer.get("DataSettingManager")).get("protocol");
    }

    public void closeNode(PENode aNode, boolean anUpdate) { BookmarkTreeManager.getInstance().closeNode(aNode, anUpdate); }

    /** Removes a leaf from the children of its father. */
    public void removeChildLeaf(PELeaf aLeaf) {
        PENode father = (PENode) aLeaf.getFather();
        if (father == null || father.getChildren() == null) return;
        Vector v = new Vector();
        for (int i = 0; i < father.getChildren().length; i++) if (father.getChildren()[i] != aLeaf) v.addElement(father.getChildren()[i]);
        PELeaf[] children = new PELeaf[v.size()];
        v.copyInto(children);
        father.setChildren(children);
    }
}
