// Stand-in for the CATweb portal's page that closes the browser pane.
package com.lanvebex.catweb.servletservices.servlet;

import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.RequestPerform;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.servletservices.utils.RequestHelpers;

public class ClosePageServlet extends RequestHelpers implements RequestPerform {
    public ResultObject perform(RequestObject aRequest) { return close(aRequest); }
}
