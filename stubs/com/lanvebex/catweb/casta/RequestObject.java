// Stand-in for casta's request: the page URI, its parameters (in casta's Keyword/Value form), output and history.
package com.lanvebex.catweb.casta;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RequestObject {
    private String uri;
    private Vector names = new Vector();
    private Hashtable parameters = new Hashtable();
    private CastaHistory history;

    /** A request on a page with its parameters, values as the URL gives them (encoded). */
    public RequestObject(String anUri, Vector theNames, Hashtable theParameters, CastaHistory aHistory) {
        uri = anUri;
        names = theNames;
        parameters = theParameters;
        history = aHistory;
    }

    /** The parameters as casta gives them: a <Keyword>name</Keyword><Value>value</Value> pair each. */
    public String getParameters() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < names.size(); i++)
            b.append("<Keyword>").append(names.elementAt(i)).append("</Keyword><Value>")
             .append(parameters.get(names.elementAt(i))).append("</Value>");
        return b.toString();
    }

    /** The parameters, their values decoded. */
    public Hashtable getParametersAsHashtable() {
        Hashtable h = new Hashtable();
        for (Enumeration e = parameters.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            h.put(k, com.lanvebex.catweb.base.net.url.util.URLDecoder.decode((String) parameters.get(k)));
        }
        return h;
    }
    public String getOutput() { return "text/html"; }
    public CastaHistory getHistory() { return history; }
    public String getUri() { return uri; }
}
