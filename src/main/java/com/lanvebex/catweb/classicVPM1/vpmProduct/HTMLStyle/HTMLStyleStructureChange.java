package com.lanvebex.catweb.classicVPM1.vpmProduct.HTMLStyle;

import com.lanvebex.catweb.accessmodel.data.PAAttribute;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.cdmaBOM.CDMAUuid;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.RecordableDataAction;
import com.lanvebex.catweb.html.HtmlContainer;

import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What the views of the product structure changes share (cut, replace, commit): messages given as text,
 * rows of label and value shown as the attributes of a mask, and the texts of the leaves and of the recorded actions
 */
public abstract class HTMLStyleStructureChange extends HTMLStyleCommandPage
{
    private static String str_Under = ClassicVPM1Language.getWidgetsString("HTMLStyleStructureChange.Under");
    private static String str_ReplacedBy = ClassicVPM1Language.getWidgetsString("HTMLStyleStructureChange.ReplacedBy");

    /**
     * The rows of the page
     */
    protected PAMask rows = new PAMask("Rows");

    protected HTMLStyleStructureChange(String theTraceName)
    {
        super(theTraceName);
    }

    /**
     * Adds each line of the text as a message of the page
     */
    protected void addMessages(String theText)
    {
        StringTokenizer lines = new StringTokenizer(theText == null ? "" : theText, "\n");
        while (lines.hasMoreTokens())
        {
            HtmlContainer message = new HtmlContainer("P");
            message.addAttribute("class", "message");
            message.add(HtmlContainer.escape(lines.nextToken()));
            mainForm.add(message);
        }
    }

    protected void addRow(String theLabel, String theValue)
    {
        rows.addAttribute(new PAAttribute("Row" + rows.getNumberOfAttributes(), theLabel, theValue, false));
    }

    /**
     * Adds a row for each leaf of the vector
     */
    protected void addRows(String theLabel, Vector theLeaves)
    {
        for (int i = 0; theLeaves != null && i < theLeaves.size(); i++)
            addRow(theLabel, getText((PELeaf) theLeaves.elementAt(i)));
    }

    /**
     * The name, revision and instance (clink) of a leaf
     */
    protected static String getText(PELeaf theLeaf)
    {
        String revision = theLeaf.getValueForAttribute("REVISION");
        String clink = (theLeaf.getUuid() instanceof CDMAUuid) ? new String(((CDMAUuid) theLeaf.getUuid()).getCLink()).trim() : "";
        return theLeaf.getName() + (revision == null ? "" : " " + revision) + (clink.length() == 0 ? "" : " (" + clink + ")");
    }

    /**
     * What a recorded action changes: the leaf cut or linked under its father, or the leaf replaced by the new one
     */
    protected static String getText(RecordableDataAction theAction)
    {
        byte type = theAction.getActionType();
        if (type == 32 || type == -128)
            return MessageFormat.format(str_ReplacedBy, new Object[] { getText(theAction.getOrigin()), getText(theAction.getTarget()),
                                                                       getText(theAction.getOrigin().getFather()) });
        return MessageFormat.format(str_Under, new Object[] { getText(theAction.getTarget()), getText(theAction.getOrigin()) });
    }
}
