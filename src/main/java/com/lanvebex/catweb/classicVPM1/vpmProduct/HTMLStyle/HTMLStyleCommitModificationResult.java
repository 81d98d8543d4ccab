/*
 * Renders the page shown after a commit of modifications, under the CommitModification page key
 * and title. It appends one row for each link the server did and then one for each link it
 * refused. It then hands the server's Result, the rows gathered and two kept hidden fields to
 * renderPage. Each link's UUID looks up, in dataObjectStore, the recorded action whose type and
 * text make the row.
 */
package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.vpm.infra.VPMLink;

import java.util.Hashtable;

/**
 * The view of CommitModification once the server committed the log: its message (Result), the links done
 * (ResultOK) and those refused (ResultKO) with the server's reason
 */
public class HTMLStyleCommitModificationResult extends HTMLStyleStructureChange
{
    /**
     * Both labels are looked up once, when the class loads, and are shared by every instance.
     */
    private static String str_Done = ClassicVPM1Language.getWidgetsString("HTMLStyleCommitModification.Done");
    private static String str_Refused = ClassicVPM1Language.getWidgetsString("HTMLStyleCommitModification.Refused");

    public HTMLStyleCommitModificationResult()
    {
        super("HTMLStyleCommitModificationResult");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage(HTMLStyleCommitModification.PAGE, HTMLStyleCommitModification.str_Title);
        // Done links are added before refused ones, so they are listed first; a missing array adds
        // no rows.
        addLinks(str_Done, (VPMLink[]) portalParams.get("ResultOK"), false);
        addLinks(str_Refused, (VPMLink[]) portalParams.get("ResultKO"), true);
        Hashtable hidden = new Hashtable();
        // Only the object and the instance name are carried to the next request.
        keep(hidden, portalParams, new String[] { "_portalObject", "InstanceName" });
        return renderPage(getLeaf((String) portalParams.get("_portalObject")), HTMLStyleCommitModification.str_Title,
                          (PAResult) portalParams.get("Result"), rows, null, hidden);
    }

    /**
     * A row for each link: its action and what it changes, and why the server refused it
     */
    private void addLinks(String theLabel, VPMLink[] theLinks, boolean theRefused)
    {
        // The null check sits in the loop condition, so a null array gives zero rows rather than
        // an error.
        for (int i = 0; theLinks != null && i < theLinks.length; i++)
        {
            RecordableDataAction action = (RecordableDataAction) dataObjectStore.get(theLinks[i].getUUID());
            // Only refused links carry the server's long message, so a refused row reads as the
            // label and action type, then the action's text, then ": " and the reason.
            String reason = theRefused ? ": " + theLinks[i].getResult().getLongMessage() : "";
            addRow(theLabel + " " + action.mapActionType(), getText(action) + reason);
        }
    }
}
