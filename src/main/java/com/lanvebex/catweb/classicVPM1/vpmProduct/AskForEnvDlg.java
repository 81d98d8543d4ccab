package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.classicVPM1.utils.ClassicVPM1Language;

import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;

/**
 * Dialog Class : AskForEnvDlg.java
 * Modal dialog asking the environment in which a new part is created:
 * the list of the environments, the current one selected. OK gives the choice, Cancel gives null.
 */
public class AskForEnvDlg extends OkCancelDlg
{
    private static Trace vpmTrace = Trace.getInstance("PRODUCT-VPM1");

    private static String str_Title   = ClassicVPM1Language.getWidgetsString("AskForEnvDlg.Title");
    private static String str_Message = ClassicVPM1Language.getWidgetsString("AskForEnvDlg.Message");
    private static String str_OK      = ClassicVPM1Language.getWidgetsString("AskForEnvDlg.OK");
    private static String str_Cancel  = ClassicVPM1Language.getWidgetsString("AskForEnvDlg.Cancel");

    private List          _envList;

    private String        _envSelected = null;

    /**
     * Shows the dialog and returns when the user has closed it.
     * @param f        the portal frame
     * @param envs     the environments to choose from
     * @param current  the environment selected at first
     */
    public AskForEnvDlg(Frame f, String[] envs, String current)
    {
        super(f, str_Title);
        vpmTrace.println("AskForEnvDlg::AskForEnvDlg current = "+current);

        _envList = new List(Math.min(Math.max(envs.length, 3), 10), false);
        for (int i = 0; i < envs.length; i++)
        {
            _envList.add(envs[i]);
            if (envs[i].equals(current)) _envList.select(i);
        }

        showDialog(str_Message, _envList, str_OK, str_Cancel);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _okButton)
        {
            _envSelected = _envList.getSelectedItem();
            vpmTrace.println("AskForEnvDlg OK : "+_envSelected);
        }
        dispose();
    }

    /** The environment chosen, or null when the dialog was cancelled */
    public String GetEnvSelected()
    {
        return _envSelected;
    }
}
