package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.dataType.PENode;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataDriverManager;
import com.lanvebex.catweb.databackend.resourcemanager.DataGlobalDirectoryServer;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Dialog Class : LocateByStringDlg.java
 * Modal dialog asking a string: OK selects in the tree the nodes under the selected node whose name
 * contains it (case ignored) and opens their fathers; Cancel closes.
 */
public class LocateByStringDlg extends OkCancelDlg
{
    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");

    private static String str_Title    = ClassicVPM1Language.getWidgetsString("LocateByStringDlg.Title");
    private static String str_Message  = ClassicVPM1Language.getWidgetsString("LocateByStringDlg.Message");
    private static String str_OK       = ClassicVPM1Language.getWidgetsString("LocateByStringDlg.OK");
    private static String str_Cancel   = ClassicVPM1Language.getWidgetsString("LocateByStringDlg.Cancel");
    private static String str_NotFound = ClassicVPM1Language.getWidgetsString("LocateByStringDlg.NotFound");

    private TextField     _stringField;

    private String        _string = null;

    /**
     * Shows the dialog and, when the user gives a string, locates it under the node.
     * @param f     the portal frame
     * @param leaf  the node under which the string is located
     */
    public LocateByStringDlg(Frame f, PELeaf leaf)
    {
        super(f, str_Title);
        vpmTrace.println("LocateByStringDlg::LocateByStringDlg on "+leaf.getName());

        _stringField  = new TextField(30);
        _stringField.addActionListener(this);
        showDialog(str_Message, _stringField, str_OK, str_Cancel);

        if (_string != null && _string.length() > 0)
            locate(leaf, _string);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() != _cancelButton)
            _string = _stringField.getText().trim();
        dispose();
    }

    /**
     * Selects the nodes under the leaf whose name contains the string, the structure being loaded
     * from the server, and opens their fathers; a message says when no node is found.
     */
    private void locate(PELeaf leaf, String theString)
    {
        vpmTrace.println("LocateByStringDlg::locate '"+theString+"' under "+leaf.getName());
        BookmarkTreeManager theBTM = BookmarkTreeManager.getInstance();

        if (leaf instanceof PENode)
        {
            DataDriverManager theDDM = (DataDriverManager)DataGlobalDirectoryServer.get("DataDriverManager");
            theDDM.navigateObject2((PENode)leaf, null, Integer.MAX_VALUE, false);
        }

        Vector found = new Vector();
        collect(leaf, theString.toLowerCase(), found);
        vpmTrace.println("LocateByStringDlg::locate found "+found.size());

        if (found.size() == 0)
        {
            theBTM.displayMessage(MessageFormat.format(str_NotFound, new Object[] { theString, leaf.getName() }));
            return;
        }

        PELeaf[] theLeaves = new PELeaf[found.size()];
        found.copyInto(theLeaves);
        for (int i = 0; i < theLeaves.length; i++)
        {
            for (PELeaf father = theLeaves[i].getFather(); father != null; father = father.getFather())
            {
                theBTM.openNode(father);
                if (father == leaf) break;
            }
        }
        vpmTreeServices.selectNodes(theLeaves);
    }

    private void collect(PELeaf father, String theString, Vector found)
    {
        if (!(father instanceof PENode) || ((PENode)father).getChildren() == null) return;
        PELeaf[] children = ((PENode)father).getChildren();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].getName() != null && children[i].getName().toLowerCase().indexOf(theString) != -1)
                found.addElement(children[i]);
            collect(children[i], theString, found);
        }
    }
}
