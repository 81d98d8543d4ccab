package com.lanvebex.catweb.classicVPM1.vpmProduct;

import com.lanvebex.catweb.base.awt.CATDialog;
import com.lanvebex.catweb.base.awt.CATOvalButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * Dialog Class : OkCancelDlg.java
 * What the modal dialogs of the VPM1 services share: a message, the field where the user answers,
 * and the OK and Cancel buttons, whose actions the dialog receives.
 */
abstract class OkCancelDlg extends CATDialog implements ActionListener
{
    protected CATOvalButton _okButton;
    protected CATOvalButton _cancelButton;

    protected OkCancelDlg(Frame f, String title)
    {
        super(f, "", true);
        setTitle(title);
    }

    /** Lays out the message, the field and the buttons, then shows the dialog until the user closes it */
    protected void showDialog(String message, Component field, String ok, String cancel)
    {
        _okButton     = new CATOvalButton(ok, false);
        _cancelButton = new CATOvalButton(cancel, false);
        _okButton.addActionListener(this);
        _cancelButton.addActionListener(this);

        Panel buttonPanel = new Panel();
        buttonPanel.add(_okButton);
        buttonPanel.add(_cancelButton);

        setLayout(new BorderLayout());
        add(new Label(message), BorderLayout.NORTH);
        add(field, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
