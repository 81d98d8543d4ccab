/*
 * Modal dialog that asks whether to compare only the leaves or the leaves with their positions,
 * then opens the leaves comparison. The two constructors differ only in whether a second graph
 * leaf and id are stored, and both finish in commonConstructor, which builds the radio choice and
 * the OK and Cancel row. On OK, actionPerformed reads the radio state, picks the matching title,
 * and passes the stored leaves and ids to a CompareGraphLeavesDialog. It uses the graph-to-graph
 * form when a second leaf is set, otherwise the graph-to-database form. Cancel or closing the
 * window only disposes.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.databackend.dataType.PELeaf;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Asks the kind of graph comparison, the leaves or the leaves with their positions, then opens
 * the comparison of the leaves of the two graphs (or of the graph and the database).
 */
public class CompareGraphDialog extends Dialog implements ActionListener, WindowListener {

   /**
    * Shared by all instances; commonConstructor and actionPerformed write their trace lines here.
    */
   private static Trace trace = Trace.getInstance("CompareGraph");

   // Dialog background color
   private Color  _backGroundColor = com.lanvebex.catweb.base.awt.PortalColors.getColor("Dialog.Background");

   /**
    * The last two texts become the title of the leaves dialog; a key with no text in the bundle
    * shows as the key itself.
    */
   private String l_leaves         = VPM1CompareTreeLanguage.getWidgetsString("l_leaves");
   private String l_leavesPos      = VPM1CompareTreeLanguage.getWidgetsString("l_leavesPos");
   private String l_compareLeaves  = VPM1CompareTreeLanguage.getWidgetsString("l_compareLeaves");
   private String l_compareLeavesPos = VPM1CompareTreeLanguage.getWidgetsString("l_compareLeavesPos");

   //Buttons
   private String b_ok             = VPM1CompareTreeLanguage.getWidgetsString("b_ok");
   private String b_cancel         = VPM1CompareTreeLanguage.getWidgetsString("b_cancel");

   /**
    * Both radios share one CheckboxGroup, so only the positions radio's state is read to decide
    * the mode.
    */
   Checkbox       _checkboxLeaves;
   Checkbox       _checkboxLeavesPos;

   // Buttons:
   CATOvalButton  _okButton;
   CATOvalButton  _cancelButton;

   private Frame  _frame = null;
   /**
    * A null second leaf marks the comparison with the database; actionPerformed branches on it.
    */
   private PELeaf _PELeafFirstGraph  = null;
   private PELeaf _PELeafSecondGraph = null;
   private String _graphId1 = null;
   private String _graphId2 = null;

   /** Compares the graphs of two trees. */
   public CompareGraphDialog(Frame f, String title, PELeaf PELeafFirstGraph, PELeaf PELeafSecondGraph, String graphId1, String graphId2) {
      super(f, title, true);
      // Set before commonConstructor so that its trace line already shows graphId2.
      _PELeafSecondGraph = PELeafSecondGraph;
      _graphId2 = graphId2;
      commonConstructor(f, PELeafFirstGraph, graphId1);
   }

   /** Compares a graph with the database. */
   public CompareGraphDialog(Frame f, String title, PELeaf PELeafFirstGraph, String graphId1) {
      // The second leaf and id stay null, which selects the database comparison on OK.
      super(f, title, true);
      commonConstructor(f, PELeafFirstGraph, graphId1);
   }

   private void commonConstructor(Frame f, PELeaf PELeafFirstGraph, String graphId1) {
      trace.println("CompareGraphDialog graphId1="+graphId1+" graphId2="+_graphId2);
      _frame = f;
      _PELeafFirstGraph = PELeafFirstGraph;
      _graphId1 = graphId1;

      setBackground(_backGroundColor);

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      // The same constraints object is reused for every component, so each field set here persists
      // until changed again.
      gbc.fill = GridBagConstraints.BOTH;
      setLayout(layout);

      BorderPanel choicePanel = new BorderPanel(2);
      // getTitle already returns the title given to the Dialog constructor, so the choice box is
      // framed with it.
      choicePanel.setDALBorder(getTitle());
      choicePanel.setLayout(new GridBagLayout());
      // Weights of 1 in both directions let the choice panel take the extra space; the button row
      // gets weighty 0 below.
      buildConstraints(gbc, 0, 0, 1, 1, 1, 1, 2);
      layout.setConstraints(choicePanel, gbc);
      add(choicePanel);

      CheckboxGroup cbg = new CheckboxGroup();
      _checkboxLeaves = new Checkbox(l_leaves, cbg, true);
      _checkboxLeavesPos = new Checkbox(l_leavesPos, cbg, false);
      // Anchor WEST stays set for the button panel as well, but fill BOTH restored below stretches
      // it anyway.
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      buildConstraints(gbc, 0, 0, 1, 1, 1, 1, 2);
      choicePanel.add(_checkboxLeaves, gbc);
      buildConstraints(gbc, 0, 1, 1, 1, 1, 1, 2);
      choicePanel.add(_checkboxLeavesPos, gbc);

      Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
      gbc.fill = GridBagConstraints.BOTH;
      buildConstraints(gbc, 0, 1, 1, 1, 1, 0, 2);
      layout.setConstraints(buttons, gbc);
      add(buttons);

      _okButton = new CATOvalButton(b_ok, false);
      _okButton.addActionListener(this);
      buttons.add(_okButton);

      _cancelButton = new CATOvalButton(b_cancel, false);
      _cancelButton.addActionListener(this);
      buttons.add(_cancelButton);

      // Packing first gives the dialog its size, so setLocationRelativeTo can center it over the
      // frame.
      pack();
      setLocationRelativeTo(f);
      addWindowListener(this);
   }

   /**
    * The single insets value pads all four sides equally, e.g. 2 gives 2 pixels around; the int
    * weights widen to double.
    */
   private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy, int insets)  {
      gbc.gridx      = gx;
      gbc.gridy      = gy;
      gbc.gridwidth  = gw;
      gbc.gridheight = gh;
      gbc.weightx    = wx;
      gbc.weighty    = wy;
      gbc.insets = new java.awt.Insets(insets, insets, insets, insets);
   }

   public void actionPerformed(ActionEvent e) {

      trace.println("event="+e.paramString());

      if(e.getSource() == _okButton) {
         boolean checkPos = _checkboxLeavesPos.getState();
         String title = checkPos ? l_compareLeavesPos : l_compareLeaves;
         CompareGraphLeavesDialog leavesDialog;
         if(_PELeafSecondGraph != null) {
            leavesDialog = new CompareGraphLeavesDialog(_frame, title, _PELeafFirstGraph, _PELeafSecondGraph, _graphId1, _graphId2, checkPos);
         } else {
            leavesDialog = new CompareGraphLeavesDialog(_frame, title, _PELeafFirstGraph, _graphId1, checkPos);
         }
         // the leaves dialog shows before this one closes
         leavesDialog.setVisible(true);
         dispose();
      } else if(e.getSource() == _cancelButton) {
         dispose();
      }
   }

   /** Window Listener interface */

   public void windowOpened(WindowEvent e)             { }

   /**
    * Closing the window acts like Cancel: no leaves dialog is opened.
    */
   public void windowClosing(WindowEvent e)            { dispose(); }

   public void windowClosed(WindowEvent e)             { }

   public void windowIconified(WindowEvent e)          { }

   public void windowDeiconified(WindowEvent e)        { }

   public void windowActivated(WindowEvent e)          { }

   public void windowDeactivated(WindowEvent e)        { }
}
