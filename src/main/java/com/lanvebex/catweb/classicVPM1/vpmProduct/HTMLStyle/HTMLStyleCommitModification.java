package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PACommandsIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.casta.RequestObject;
import com.lanvebex.catweb.casta.ResultObject;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.databackend.resourcemanager.dataObjectStore;
import com.lanvebex.catweb.html.HtmlContainer;

import java.util.Hashtable;

/**
 * The view of CommitModification: the recorded actions of the node (DataActions), a check box each (checkName<n>,
 * its value the key of the action in the data object store), and the commands of the server's CommitLog
 * (CommandOnObject); the server's error (Result) when it has one
 */
public class HTMLStyleCommitModification extends HTMLStyleStructureChange
{
    protected static String str_Title = ClassicVPM1Language.getWidgetsString("HTMLStyleCommitModification.Title");
    private static String str_NoAction = ClassicVPM1Language.getWidgetsString("HTMLStyleCommitModification.NoAction");
    private static String str_Commit = ClassicVPM1Language.getWidgetsString("HTMLStyleCommitModification.Commit");

    protected static final String PAGE = "com.lanvebex.catweb.classicVPM1.vpmProduct.CommitModification";

    public HTMLStyleCommitModification()
    {
        super("HTMLStyleCommitModification");
    }

    public ResultObject render(Hashtable portalParams, RequestObject request)
    {
        initCSSPage(PAGE, str_Title);
        RecordableDataAction[] actions = (RecordableDataAction[]) portalParams.get("DataActions");
        if (actions == null || actions.length == 0)
            addMessages(str_NoAction);
        // the keys sort in the order of the actions
        String prefix = "DataAction" + System.currentTimeMillis() + "_";
        HtmlContainer checks = new HtmlContainer("P");
        checks.add(HtmlContainer.escape(str_Commit));
        for (int i = 0; actions != null && i < actions.length; i++)
        {
            String key = prefix + (1000 + i);
            dataObjectStore.put(key, actions[i]);
            addRow((i + 1) + ". " + actions[i].mapActionType(), getText(actions[i]));
            checks.add("<input type=\"checkbox\" name=\"checkName" + (i + 1) + "\" value=\"" + key + "\" CHECKED> " + (i + 1));
        }
        if (actions != null && actions.length > 0)
            mainForm.add(checks);
        Hashtable hidden = new Hashtable();
        keep(hidden, portalParams, new String[] { "_portalObject", "InstanceName" });
        return renderPage(getLeaf((String) portalParams.get("_portalObject")), str_Title, (PAResult) portalParams.get("Result"), rows,
                          (PACommandsIF) portalParams.get("CommandOnObject"), hidden);
    }
}
