/*
 * Runs a leaf comparison of one or two graphs through the "CompareGraph" command and shows the
 * answer in a non-modal dialog. Common parts go in a status/part sheet, and parts listed per graph
 * go in two lists. Each sheet row and list line is paired by index with link strings parsed from
 * the same answer. Selecting rows turns those strings into leaves under the graph root and selects
 * them in the tree, with _activeTree choosing the root for the sheet. The Report button reruns the
 * command with a format, saves the text to a chosen file and can open it with the handler found in
 * the Windows registry.
 */
package com.lanvebex.catweb.classicVPM1.appDriver;

import com.lanvebex.catweb.base.awt.BorderPanel;
import com.lanvebex.catweb.base.awt.CATOvalButton;
import com.lanvebex.catweb.base.util.CommonSupport;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.cdmaBOM.utils.vpmPAMServices;
import com.lanvebex.catweb.cdmaBOM.utils.vpmTreeServices;
import com.lanvebex.catweb.databackend.dataType.PELeaf;
import com.lanvebex.catweb.databackend.resourcemanager.BookmarkTreeManager;
import com.lanvebex.catweb.misc.panel.Sheet;
import com.lanvebex.catweb.tools.browser.BrowserServices;
import com.lanvebex.catweb.tools.browser.Win32Registry;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class CompareGraphLeavesDialog extends Dialog implements ActionListener, WindowListener, ItemListener, KeyEventPostProcessor {

   private static Trace trace = Trace.getInstance("CompareGraph");

   Frame    _parent;
   
   // Dialog background color
   private Color  _backGroundColor = com.lanvebex.catweb.base.awt.PortalColors.getColor("Dialog.Background");

   /**
    * Each label is read once per dialog from VPM1CompareTreeLanguage while the fields are
    * initialised, before the constructor body runs.
    */
   private String l_root           = VPM1CompareTreeLanguage.getWidgetsString("l_root");
   private String l_commonParts    = VPM1CompareTreeLanguage.getWidgetsString("l_commonParts");
   private String l_highlightIn    = VPM1CompareTreeLanguage.getWidgetsString("l_highlightIn");
   private String l_firstTree      = VPM1CompareTreeLanguage.getWidgetsString("l_firstTree");
   private String l_secondTree     = VPM1CompareTreeLanguage.getWidgetsString("l_secondTree");
   private String l_status         = VPM1CompareTreeLanguage.getWidgetsString("l_status");
   private String l_parts          = VPM1CompareTreeLanguage.getWidgetsString("l_parts");
   private String l_graph1         = VPM1CompareTreeLanguage.getWidgetsString("l_graph1");
   private String l_graph2         = VPM1CompareTreeLanguage.getWidgetsString("l_graph2");
   private String l_database       = VPM1CompareTreeLanguage.getWidgetsString("l_database");
   private String l_format         = VPM1CompareTreeLanguage.getWidgetsString("l_format");
   private String l_viewReport     = VPM1CompareTreeLanguage.getWidgetsString("l_viewReport");

   private String l_report            = VPM1CompareTreeLanguage.getWidgetsString("l_report");
   private String l_compareGraphReport= VPM1CompareTreeLanguage.getWidgetsString("l_compareGraphReport");

   //Buttons
   private String b_report         = VPM1CompareTreeLanguage.getWidgetsString("b_report");
   private String b_unselectAll    = VPM1CompareTreeLanguage.getWidgetsString("b_unselectAll");
   private String b_close          = VPM1CompareTreeLanguage.getWidgetsString("b_close");
   /**
    * b_Same through b_Attribute are the texts findStringStatus writes into the sheet's status
    * column for status codes 3, 1, 2, 4, 5, 6 and 7.
    */
   private String b_Same       	   = VPM1CompareTreeLanguage.getWidgetsString("b_same");
   private String b_Added          = VPM1CompareTreeLanguage.getWidgetsString("b_added");
   private String b_Deleted        = VPM1CompareTreeLanguage.getWidgetsString("b_deleted");
   private String b_Moved          = VPM1CompareTreeLanguage.getWidgetsString("b_moved");
   private String b_Replaced	   = VPM1CompareTreeLanguage.getWidgetsString("b_replaced");
   private String b_Versioned      = VPM1CompareTreeLanguage.getWidgetsString("b_versioned");
   private String b_Attribute      = VPM1CompareTreeLanguage.getWidgetsString("b_attribute");

   /**
    * The radio pair shares _cbg and is created only when a second leaf is given, so in the
    * one-graph dialog both stay null and the checks against them in itemStateChanged never match.
    */
   private Checkbox       _checkboxFirstTree;
   private Checkbox       _checkboxSecondTree;
   private CheckboxGroup  _cbg;

   // Buttons: 
   CATOvalButton       _reportButton;
   CATOvalButton       _unselectButton;
   CATOvalButton       _closeButton;
      
   // Widgets
   Sheet          _sheetCommon;
   java.awt.List  _listFirstGraph;
   java.awt.List  _listSecondGraph;
   Label          _labelRoot;
   Label          _labelChoiceGraph;

   /**
    * The first leaf must not be null: its name fills the root label and its tree root is searched.
    * A null second leaf means the second pane shows the database side.
    */
   PELeaf         _PELeafFirstGraph  = null;
   PELeaf         _PELeafSecondGraph = null;

   private Label  _labelFormat = null;
   private Choice _choiceFormat = null;
   private Checkbox _checkboxViewReport= null;
   
   private Frame  _frame = null; // used for File dialog
   /**
    * Holds 1 or 2; it picks both the tree root and the sheet link vector that
    * highlightInWebTreePartsFromSheet uses.
    */
   private int    _activeTree = 1;

   /**
    * When _graphId2 is null, both command calls send "BASE" as _GraphId2.
    */
   private String _graphId1 = null;
   private String _graphId2 = null;

   /**
    * Chooses the command's _CompareType: "LeavesPos" when true, "Leaves" when false.
    */
   private boolean _checkPos = false;

   // Use Vectors to be able to accommodate any number of components
   private Vector       _listOfSheetClinkArray1 = null; 
   /**
    * Element i of the two sheet vectors holds the third and fourth fields of sheet row i. Element
    * i of _listOfListGraph1ClinkArray1 and _listOfListGraph2ClinkArray2 holds the second field of
    * line i in the first and second list. Each vector stays null until FillSheetAndLists reaches
    * the block that creates it.
    */
   private Vector       _listOfSheetClinkArray2 = null; 
   private Vector       _listOfListGraph1ClinkArray1 = null;  
   private Vector       _listOfListGraph1ClinkArray2 = null;  
   private Vector       _listOfListGraph2ClinkArray1 = null;  
   private Vector       _listOfListGraph2ClinkArray2 = null;  


   /**
    * Both flags are set by postProcessKeyEvent, and itemStateChanged reads them to tell a plain,
    * Ctrl or Shift click apart.
    */
   private boolean controlPressed = false;
   private boolean shiftPressed = false;
   /**
    * The Shift-range anchor is shared by both lists and stays -1 until the first plain or Ctrl
    * click, which blocks the range branch until then.
    */
   private int _lastSelected = -1;

   
   /**
    * The leaves and ids are stored before commonConstructor because the layout reads
    * _PELeafSecondGraph and FillSheetAndLists reads both graph ids.
    */
   CompareGraphLeavesDialog(Frame f, String title, PELeaf PELeafFirstGraph, PELeaf PELeafSecondGraph, String graphId1, String graphId2, boolean checkPos) {
      super(f, "", false);
      _frame = f;
      _PELeafFirstGraph = PELeafFirstGraph;
      _PELeafSecondGraph = PELeafSecondGraph;
      _graphId1 = graphId1;
      _graphId2 = graphId2; 

      commonConstructor(f, title, checkPos);
   }

   /**
    * With one graph, the second leaf and id stay null: the lower pane is titled l_database, no
    * highlight radios are built and the command receives "BASE".
    */
   CompareGraphLeavesDialog(Frame f, String title, PELeaf PELeafFirstGraph, String graphId1, boolean checkPos) {
      super(f, "", false);
      _frame = f;
      _PELeafFirstGraph = PELeafFirstGraph;
      _graphId1 = graphId1; 

      commonConstructor(f, title, checkPos);
   }

   /**
    * Builds six stacked rows, fills them from the command's answer and then registers the dialog
    * as its own window listener; the graph fields must already be set.
    */
   private void commonConstructor(Frame f, String title, boolean checkPos) {
      int width  = Toolkit.getDefaultToolkit().getScreenSize().width;
      int height = Toolkit.getDefaultToolkit().getScreenSize().height;

      // The dialog takes half the screen in each direction and is centered, e.g. 1920x1080 gives
      // 960x540 at (480, 270).
      setSize(width/2, height/2);
      setLocation(width/4, height/4);

      this.setTitle(title);

      setBackground(_backGroundColor);

      _parent = f;
      _checkPos = checkPos;

      BorderPanel branch    = new BorderPanel(2);
      branch.setDALBorder(l_root);
      branch.setBackground(_backGroundColor);

      BorderPanel parts = new BorderPanel(2);
      parts.setDALBorder(l_commonParts);
      parts.setBackground(_backGroundColor);

      BorderPanel buttonPanel = new BorderPanel(2);
      buttonPanel.setBackground(_backGroundColor);

      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;

      // Grid rows are 0 root label, 1 common parts, 2 first list, 3 second list, 4 report options
      // and 5 buttons. Rows 0, 4 and 5 get weighty 0, so only rows 1 to 3 share spare height.
      buildConstraints(gbc, 0, 0, 1, 1, 1, 0, 2);
      gbc.anchor = GridBagConstraints.NORTH;

      setLayout(layout);
      // GridBagLayout.setConstraints keeps its own copy, so the single gbc can be changed and
      // reused for each later component.
      layout.setConstraints(branch, gbc);
      this.add(branch);

      buildConstraints(gbc, 0, 1, 1, 1, 1, 1, 2);

      layout.setConstraints(parts, gbc);
      this.add(parts);

      BorderPanel graphPanel = new BorderPanel();
      graphPanel.setDALBorder(l_graph1);
      graphPanel.setLayout(new BorderLayout());
      buildConstraints(gbc, 0, 2, 1, 1, 1, 1, 2);

      layout.setConstraints(graphPanel, gbc);
      this.add(graphPanel);

      BorderPanel graphPanel2 = new BorderPanel(2);
      // The lower pane is titled as the second graph when a second leaf exists, otherwise as the
      // database.
      if(_PELeafSecondGraph != null) {
         graphPanel2.setDALBorder(l_graph2);
      } else {
         graphPanel2.setDALBorder(l_database);
      }
      graphPanel2.setLayout(new BorderLayout());
      buildConstraints(gbc, 0, 3, 1, 1, 1, 1, 2);

      layout.setConstraints(graphPanel2, gbc);
      this.add(graphPanel2);

      BorderPanel reportPanel = new BorderPanel(2);
      reportPanel.setDALBorder(l_report);

      reportPanel.setLayout(layout);
      buildConstraints(gbc, 0, 4, 1, 1, 1, 0, 2);

      layout.setConstraints(reportPanel, gbc);
      FlowLayout layoutReport = new FlowLayout();
      layoutReport.setAlignment(FlowLayout.RIGHT);
      reportPanel.setLayout(layoutReport);
      this.add(reportPanel);

      buildConstraints(gbc, 0, 5, 1, 1, 1, 0, 2);

      layout.setConstraints(buttonPanel, gbc);
      this.add(buttonPanel);

      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.WEST;

      branch.setLayout(layout);
      // This fails if the first leaf is null, because its name is read here.
      _labelRoot = new Label(_PELeafFirstGraph.getName());
      buildConstraints(gbc, 0, 0, 1, 1, 1, 1, 2);
      layout.setConstraints(_labelRoot, gbc);
      branch.add(_labelRoot);

      parts.setLayout(layout);
      // partsRow places the sheet under the optional choice row: at row 1 when the radios exist,
      // at row 0 otherwise.
      int partsRow = 0;

      // Common parts sheet; with two trees, add the highlight choice
      if(_PELeafSecondGraph != null) {
         Panel choicePanel = new Panel();
         buildConstraints(gbc, 0, partsRow, 1, 1, 1, 0, 2);
         partsRow++;
         layout.setConstraints(choicePanel, gbc);
         parts.add(choicePanel);
         FlowLayout layoutChoice = new FlowLayout();
         layoutChoice.setAlignment(FlowLayout.LEFT);
         choicePanel.setLayout(layoutChoice);
         Label _labelHighlightIn = new Label(l_highlightIn);
         choicePanel.add(_labelHighlightIn);
         // The first tree starts checked, which matches the initial _activeTree of 1.
         _cbg = new CheckboxGroup();
         _checkboxFirstTree = new Checkbox(l_firstTree, _cbg, true);
         choicePanel.add(_checkboxFirstTree);
         _checkboxFirstTree.addItemListener(this);
         _checkboxSecondTree = new Checkbox(l_secondTree, _cbg, false);
         choicePanel.add(_checkboxSecondTree);
         _checkboxSecondTree.addItemListener(this);
      }

      // Column 0 holds the status text and column 1 the part name, as FillSheetAndLists fills
      // them; line selections come back to actionPerformed as "LineSelected".
      _sheetCommon = new Sheet(2, 0);
      _sheetCommon.setMultiSelect(true);
      _sheetCommon.setModeLight();
      _sheetCommon.setGridFormat(0);
      _sheetCommon.setSelectionMode(1);
      _sheetCommon.setSelectable(true);
      _sheetCommon.setLineTitleVisible(false);

      _sheetCommon.getTitleColumn(0).setText(l_status);
      _sheetCommon.getTitleColumn(1).setText(l_parts);
      _sheetCommon.addActionListener(this);



      // The sheet spans two grid columns with both weights 1, so it takes the rest of the parts
      // pane.
      buildConstraints(gbc, 0, partsRow, 2, 1, 1, 1, 2);
      partsRow++;
      layout.setConstraints(_sheetCommon, gbc);
      parts.add(_sheetCommon);


      // The lists copy the sheet's background, and because they are added to BorderLayout panels
      // without a constraint they go to the center and fill the pane.
      _listFirstGraph = new java.awt.List();
      _listFirstGraph.setBackground(_sheetCommon.getBackground());
      graphPanel.add(_listFirstGraph);
      _listFirstGraph.addItemListener(this);

      _listSecondGraph = new java.awt.List();
      _listSecondGraph.setBackground(_sheetCommon.getBackground());
      graphPanel2.add(_listSecondGraph);
      _listSecondGraph.addItemListener(this);

      // track Ctrl and Shift key states for list selection
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
      // In multiple mode a click toggles the item; itemStateChanged turns plain clicks back into
      // single selection and builds Shift ranges itself.
      _listFirstGraph.setMultipleMode(true);
      _listSecondGraph.setMultipleMode(true);


      _labelFormat = new Label(l_format);
      reportPanel.add(_labelFormat);

      // AWT Choice selects its first item, so "html" is the format until the user picks another;
      // report uses the item both as _ReportFormat and as the file extension.
      _choiceFormat = new Choice();
      _choiceFormat.add("html");
      _choiceFormat.add("txt");
      _choiceFormat.add("csv");
      reportPanel.add(_choiceFormat);

      // Unchecked by default, so report only saves the file unless the user asks to view it.
      _checkboxViewReport = new Checkbox(l_viewReport, null, false);
      reportPanel.add(_checkboxViewReport);

      
      FlowLayout layoutFlow = new FlowLayout();
      layoutFlow.setAlignment(FlowLayout.RIGHT);
      buttonPanel.setLayout(layoutFlow);

      // The three buttons are told apart by event source in actionPerformed.
      _reportButton = new CATOvalButton(b_report, false);
      _reportButton.addActionListener(this);
      buttonPanel.add(_reportButton);

      _unselectButton = new CATOvalButton(b_unselectAll, false);
      _unselectButton.addActionListener(this);
      buttonPanel.add(_unselectButton);

      _closeButton = new CATOvalButton(b_close, false);
      _closeButton.addActionListener(this);
      buttonPanel.add(_closeButton);

      // Filling runs after the sheet and lists exist because it writes into them.
      FillSheetAndLists();

      this.addWindowListener(this);
   }
   

   /**
    * Runs the compare command and splits its text answer into three blocks: sheet rows, first-list
    * lines and second-list lines. The first three characters are the field, line and block
    * separators. Each block is ended by the block separator, each line by the line separator and
    * each field, the last included, by the field separator.
    */
   private void FillSheetAndLists() {

   	trace.println("FillSheetAndLists");
	   // The request holds _GraphId1, _GraphId2 (or "BASE") and _CompareType, the same keys report
	   // sends plus its format.
	   Hashtable hashEntry = new Hashtable(3);
	   hashEntry.put("_GraphId1",_graphId1);
	   if (_graphId2 != null){
	       hashEntry.put("_GraphId2",_graphId2);
	       
	   } 
	   else {
	       hashEntry.put("_GraphId2","BASE");
	   }
	   if(!_checkPos) {
	       hashEntry.put("_CompareType","Leaves");
	   }
	   else {
	       hashEntry.put("_CompareType","LeavesPos");
	   }
	   Hashtable hashReturn = new Hashtable(1);
	   // The answer comes back under _Result; if the command leaves it empty, the length check
	   // below returns early.
	   hashReturn.put("_Result","");

	   // Execution de la commande
	   vpmPAMServices.getPAM().executeCommand("CompareGraph","Static_VPM1",hashEntry, hashReturn);

	   // Lecture du résultat
	   String result = (String)hashReturn.get("_Result");
	   trace.println("result "+result);
	   // a failed command leaves no result: nothing to show
	   if(result.length() < 3) {
		   // Returning here skips the trailing empty row and leaves every link vector null, so the
		   // sheet and both lists stay empty.
		   return;
	   }

	   // Parse du resultat: the first three characters are the field, line and block separators
	   String fieldSeparator = result.substring(0,1);
	   String lineSeparator = result.substring(1,2);
	   String blockSeparator = result.substring(2,3);
	   int indexEndFirstBlock = 0;
	   // The search starts at 3 so the separators themselves are not matched. For
	   // "|;#P1|3|L1|L2|;#Q1|L3|;#R1|L4|;#", the first '#' after index 2 is at 15, so the first
	   // block is "P1|3|L1|L2|;".
	   indexEndFirstBlock = result.indexOf(blockSeparator,3);
	   trace.println("indexEndFirstBlock "+indexEndFirstBlock);
	   if(indexEndFirstBlock != -1) {

		   int currentIndex = 0;
		   int index = 0;

		   _listOfSheetClinkArray1 = new Vector();
		   _listOfSheetClinkArray2 = new Vector();

		   String firstBlock = result.substring(3,indexEndFirstBlock);
		   trace.println("firstBlock "+firstBlock);
		   currentIndex = 0;
		   index = firstBlock.indexOf(lineSeparator, currentIndex);
		   int sheetRow = 0;
		   // Each pass handles one line ending in the line separator, and text after the last one
		   // is ignored. "P1|3|L1|L2|" gives part P1 in column 1, the b_Same text in column 0, L1
		   // in the first vector and L2 in the second.
		   while(index != -1) {
			   // The row is added before its cells are set, so sheetRow always equals both
			   // vectors' size before their addElement and row i stays paired with element i.
			   _sheetCommon.addRow();

			   trace.println("currentIndex1 "+currentIndex);
			   trace.println("index1 "+index);

			   String currentLine = firstBlock.substring(currentIndex,index);
			   trace.println("currentLine "+currentLine);
			   int currentIndex2 = 0;
			   int index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   // If a field lacks its closing field separator, indexOf returns -1 and substring
			   // throws, which stops the whole fill.
			   String name = currentLine.substring(currentIndex2,index2); 
			   trace.println("title "+name);
			   _sheetCommon.setCell(1, sheetRow, new com.lanvebex.catweb.misc.panel.CellString(name));
			   currentIndex2 = index2+1;

			   index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String status = currentLine.substring(currentIndex2,index2);
			   trace.println("status "+status);
			   _sheetCommon.setCell(0, sheetRow, new com.lanvebex.catweb.misc.panel.CellString(findStringStatus(status)));
			   currentIndex2 = index2+1;

			   index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String strCLinkArray1 = currentLine.substring(currentIndex2,index2);
			   trace.println("clinkarray1 "+strCLinkArray1);
			   _listOfSheetClinkArray1.addElement(strCLinkArray1);
			   currentIndex2 = index2+1;

			   index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String strCLinkArray2 = currentLine.substring(currentIndex2,index2);
			   trace.println("clinkarray2 "+strCLinkArray2);
			   _listOfSheetClinkArray2.addElement(strCLinkArray2);
			   currentIndex2 = index2+1;

			   // The next line starts just past the separator just consumed.
			   currentIndex = index+1;
			   index = firstBlock.indexOf(lineSeparator, currentIndex); 
			   trace.println("index1 "+index);
			   sheetRow++;
		   }
	   }


	   int indexEndSecondBlock = 0;
	   // The second block starts right after the first block separator; in the example, searching
	   // from 16 finds '#' at 23 and gives "Q1|L3|;".
	   indexEndSecondBlock = result.indexOf(blockSeparator,indexEndFirstBlock+1);
	   trace.println("indexEndSecondBlock "+indexEndSecondBlock);
	   if(indexEndSecondBlock != -1) {

		   int currentIndex = 0;
		   int index = 0;

		   String secondBlock = result.substring(indexEndFirstBlock+1,indexEndSecondBlock);
		   trace.println("secondBlock "+secondBlock);
		   currentIndex = 0;
		   index = secondBlock.indexOf(lineSeparator, currentIndex);

		   _listOfListGraph1ClinkArray1 = new Vector();
		   _listOfListGraph1ClinkArray2 = new Vector();

		   // Each line holds a name and one link, and the name goes into the first list while the
		   // link goes into _listOfListGraph1ClinkArray1, which keeps list index i paired with
		   // element i.
		   while(index != -1) {

			   String currentLine = secondBlock.substring(currentIndex,index);
			   trace.println("currentLine "+currentLine);
			   int currentIndex2 = 0;
			   int index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String name = currentLine.substring(currentIndex2,index2); 
			   trace.println("title "+name);
			   _listFirstGraph.add(name);
			   currentIndex2 = index2+1;

			   index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String strCLinkArray1 = currentLine.substring(currentIndex2,index2);
			   trace.println("clinkarray1 "+strCLinkArray1);
			   _listOfListGraph1ClinkArray1.addElement(strCLinkArray1);

			   currentIndex = index+1;
			   index = secondBlock.indexOf(lineSeparator, currentIndex); 
			   trace.println("index1 "+index);
		   }
	   }


	   int indexEndThirdBlock = 0;
	   indexEndThirdBlock = result.indexOf(blockSeparator,indexEndSecondBlock+1);
	   trace.println("indexEndThirdBlock "+indexEndThirdBlock);
	   if(indexEndThirdBlock != -1) {

		   int currentIndex = 0;
		   int index = 0;

		   String thirdBlock = result.substring(indexEndSecondBlock+1,indexEndThirdBlock);
		   trace.println("thirdBlock "+thirdBlock);
		   currentIndex = 0;
		   index = thirdBlock.indexOf(lineSeparator, currentIndex);

		   // Third-block lines have the same two fields; their links go into
		   // _listOfListGraph2ClinkArray2, the vector read when the second list is clicked.
		   _listOfListGraph2ClinkArray1 = new Vector();
		   _listOfListGraph2ClinkArray2 = new Vector();

		   while(index != -1) {

			   String currentLine = thirdBlock.substring(currentIndex,index);
			   trace.println("currentLine "+currentLine);
			   int currentIndex2 = 0;
			   int index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String name = currentLine.substring(currentIndex2,index2); 
			   trace.println("title "+name);
			   _listSecondGraph.add(name);
			   currentIndex2 = index2+1;

			   index2 = currentLine.indexOf(fieldSeparator,currentIndex2);
			   String strCLinkArray2 = currentLine.substring(currentIndex2,index2);
			   trace.println("clinkarray2 "+strCLinkArray2);
			   _listOfListGraph2ClinkArray2.addElement(strCLinkArray2);
			   currentIndex2 = index2+1;

			   currentIndex = index+1;
			   index = thirdBlock.indexOf(lineSeparator, currentIndex); 
			   trace.println("index1 "+index);
		   }
	   }


	   // Append a trailing empty row
	   _sheetCommon.addRow();
	   // One redraw covers every row, the trailing empty one included; that row has no link entry,
	   // which highlightInWebTreePartsFromSheet checks by index.
	   _sheetCommon.refresh();
   } 

   /**
    * Maps status codes 1 to 7 to their labels and returns null for any other number; a non-numeric
    * status makes new Integer throw NumberFormatException.
    */
   private String findStringStatus(String status) {
	   String res = null;
	   switch(new Integer(status).intValue()) {
	   case 1:
		   res = b_Added;
		   break;
	   case 2:
		   res = b_Deleted;
		   break;
	   case 3:
		   res = b_Same;
		   break;
	   case 4:
		   res = b_Moved;
		   break;
	   case 5:
		   res = b_Replaced;
		   break;
	   case 6:
		   res = b_Versioned;
		   break;
	   case 7:
		   res = b_Attribute;
		   break;
	   default:
		   break;
	   }
	   return res;

   }

   /**
    * Reruns the comparison with the chosen format, writes the returned text unchanged to a file
    * the user picks and, if asked, opens it with the registry's open command.
    */
   private void report() {

   	trace.println("report");
	   Hashtable hashEntry = new Hashtable(3);
	   hashEntry.put("_GraphId1",_graphId1);
	   if (_graphId2 != null){
	       hashEntry.put("_GraphId2",_graphId2);
	       
	   } 
	   else {
	       hashEntry.put("_GraphId2","BASE");
	   }
	   if(!_checkPos) {
	       hashEntry.put("_CompareType","Leaves");
	   }
	   else {
	       hashEntry.put("_CompareType","LeavesPos");
	   }

	   // The format string, e.g. "csv", is both the request's _ReportFormat and the extension
	   // forced onto the file name.
	   int selectedIndex = _choiceFormat.getSelectedIndex();
	   String reportFormat = _choiceFormat.getItem(selectedIndex);
	   hashEntry.put("_ReportFormat",reportFormat);
	   Hashtable hashReturn = new Hashtable(1);
	   hashReturn.put("_Result","");


	   // Execution de la commande
	   vpmPAMServices.getPAM().executeCommand("CompareGraph","Static_VPM1",hashEntry, hashReturn);

	   // Lecture du résultat
	   String result = (String)hashReturn.get("_Result");
	   trace.println("result "+result);

	   // BrowserServices supplies the file dialog, the File and the output stream used below.
	   BrowserServices _browserServices = BrowserServices.getBrowserServices();

	   // choose file
	   FileDialog fileDialog = _browserServices.newFileDialog(_frame, l_compareGraphReport, FileDialog.SAVE);
	   // When no dialog is available, the report text is dropped and nothing is written.
	   if(fileDialog != null) {
		   fileDialog.setVisible(true);
		   // The extension is appended only when missing: "out" becomes "out.html", while
		   // "out.html" stays as it is.
		   String fsEnd = "."+reportFormat;
		   String dir = fileDialog.getDirectory();
		   String fs = fileDialog.getFile();

		   trace.println(dir);
		   trace.println(fs);
		   // dialog cancelled
		   if(fs == null) {
			   return;
		   }
		   if(!fs.endsWith(fsEnd)) {
			   fs = fs + fsEnd;
		   }
		   // The directory and name are joined without adding a separator.
		   String fsComplete = dir+fs;

		   File fileTemp = _browserServices.getFile(fsComplete);

		   try 
		   {

			   // try-with-resources closes the stream even if the write fails; getBytes uses the
			   // platform's default charset.
			   try (FileOutputStream fileOutputStream = _browserServices.newFileOutputStream(fileTemp)) {
				   fileOutputStream.write(result.getBytes());
			   }

			   if(_checkboxViewReport.getState()) {
				   Win32Registry win32Reg = Win32Registry.get();
				   if (win32Reg != null)
				   {
					   // regarder keyType dans HKEY_CLASSES_ROOT pour fsEnd
					   // prendre Content Type
					   // si null prendre "" content du fsEnd
					   // regarder "" content de ce keyType

					   String mimeType = win32Reg.queryValue("Content Type", reportFormat);
					   // When the bare format gives no Content Type, the default value of the
					   // dotted extension, e.g. ".html", is tried.
					   if(mimeType == null) {
						   mimeType = win32Reg.queryValue("", fsEnd);
					   }
					   if (mimeType != null)
					   {
						   trace.println("mimeType="+mimeType);
						   // The chain runs from type to the key holding it, to that key's default
						   // value, to its shell\open\command default; a null at any step ends the
						   // chain quietly without opening anything.
						   String keyType = win32Reg.findKeyForValue(mimeType);
						   if (keyType != null)
						   {
							   String handlerKey = win32Reg.queryValue("", keyType);
							   if(handlerKey != null) {
								   String handler = win32Reg.queryValue("", handlerKey+"\\shell\\"+"open"+"\\command");
								   if(handler != null) {
								   // From the quote before %1 onwards the command text is cut
								   // away: viewer -open "%1" becomes "viewer -open ". A command
								   // without %1 is kept whole and the path is added after it.
								   int found = handler.indexOf("%1");
								   if(found != -1) {
									   // the report goes as its own argument: the quote of "%1" goes too
									   handler = handler.substring(0, found > 0 && handler.charAt(found-1) == '"' ? found-1 : found);
								   }
								   handler += " ";
								   String shell = handler + fsComplete;
								   trace.println("shell="+shell);
								   // the handler's words, then the report's path as one argument, spaces and all
								   String[] handlerArgs = handler.trim().split("\\s+");
								   String[] shellArgs = java.util.Arrays.copyOf(handlerArgs, handlerArgs.length+1);
								   shellArgs[handlerArgs.length] = fsComplete;
								   // A failed launch throws IOException, which the same catch
								   // handles as a failed write.
								   Runtime.getRuntime().exec(shellArgs);
								   }
							   }
						   }
					   }

				   }
			   }

		   }
		   catch(IOException e)
		   {
			   // Write and launch errors are traced and also sent as a message through
			   // CommonSupport.
			   trace.println(e.getMessage());
			   CommonSupport.sendNonAckMessage(1, e.toString());
		   }


	   }
   }


   /**
    * Sets grid cell, span and weights, clears internal padding and applies equal insets on all
    * four sides.
    */
   private void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy, int insets)  {
      gbc.gridx      = gx;
      gbc.gridy      = gy;
      gbc.gridwidth  = gw;
      gbc.gridheight = gh;
      gbc.weightx    = wx;
      gbc.weighty    = wy;
      gbc.ipadx      = 0;
      gbc.ipady      = 0;
      gbc.insets = new java.awt.Insets(insets, insets, insets, insets);
   }

   /**
    * Looks up one leaf per link string under the given root and passes the array, in the same
    * order and length, to vpmTreeServices.selectNodes.
    */
   private void highlightInWebTree(Vector listOfClinkArrays, PELeaf PELeafRoot) {

      int nbElementsToSelect = listOfClinkArrays.size();
      PELeaf[] theSelectedElements = new PELeaf[nbElementsToSelect];
      for (int i = 0; i < nbElementsToSelect; i++) {
         String strCLinkArray = (String)listOfClinkArrays.elementAt(i);
         trace.println("strCLinkArray="+strCLinkArray);
         theSelectedElements[i] = vpmTreeServices.findInstLeaf(PELeafRoot, strCLinkArray);
      }

      vpmTreeServices.selectNodes(theSelectedElements); 

   }

   /**
    * Handles sheet line selections and the three buttons, matched by event source.
    */
   public void actionPerformed(ActionEvent e) {


      trace.println("event="+e.paramString());

      // Clearing both lists first leaves the sheet as the only source of the tree highlight.
      if(e.getSource()== _sheetCommon && e.getActionCommand().compareTo("LineSelected") == 0) {

         // Deselect el from lists
         unselect(_listFirstGraph);
         unselect(_listSecondGraph);
         highlightInWebTreePartsFromSheet();   

      } else if(e.getSource() == _closeButton) {
         // Disposing leads to windowClosed, which removes the key post-processor.
         dispose();

      // The report is directly written in the filename
      // chosen by the user
      } else if(e.getSource() == _reportButton) {
         report();
      } else if(e.getSource() == _unselectButton) {
         _sheetCommon.unselectAll();
         unselect(_listFirstGraph);
         unselect(_listSecondGraph);
         // Also unselect leaves in tree
         BookmarkTreeManager bookmarkTreeManager = BookmarkTreeManager.getInstance();
         // Both trees get an empty selection, so leaves highlighted earlier from the sheet or
         // lists are cleared too.
         bookmarkTreeManager.getCurrentTreeIF(_PELeafFirstGraph).setSelection(new PELeaf[0]);
         bookmarkTreeManager.getCurrentTreeIF(_PELeafSecondGraph).setSelection(new PELeaf[0]);
      }
   }

   /**
    * Collects the link strings of the selected sheet rows for the active tree and selects their
    * leaves under that tree's root.
    */
   private void highlightInWebTreePartsFromSheet() {

      Vector listOfClinkArrays = new Vector();
      PELeaf PELeafRoot = null;
      if(_activeTree == 1) {
         PELeafRoot = vpmTreeServices.getRootNode(_PELeafFirstGraph);
      } else {
         PELeafRoot = vpmTreeServices.getRootNode(_PELeafSecondGraph);
      }

      // Get Selected parts in sheet       

      int[] listOfSelectedLines = _sheetCommon.getResultLineSelection();
      int nbSelectedLines = listOfSelectedLines.length;
      trace.println("nbSelectedLines="+nbSelectedLines);
      for(int i=0;i<nbSelectedLines;i++) {
         trace.println("listOfSelectedLines[i]="+listOfSelectedLines[i]);
	     // skip rows without an entry, such as the trailing empty row
         if(_listOfSheetClinkArray1 != null && listOfSelectedLines[i] < _listOfSheetClinkArray1.size()) {
            // Tree 1 uses the third field of each row and tree 2 the fourth.
            listOfClinkArrays.addElement((String)(_activeTree == 1 ? _listOfSheetClinkArray1 : _listOfSheetClinkArray2).elementAt(listOfSelectedLines[i]));
         }
      }

      // Select those elements leaves
      highlightInWebTree(listOfClinkArrays,PELeafRoot);
   }

   /**
    * Deselects every selected index; a list with no selection yields an empty array and nothing
    * changes.
    */
   private void unselect(java.awt.List list) {

   	trace.println("unselect");
	   int[] ivect = list.getSelectedIndexes();
	   if(ivect != null) {
		   for(int i : ivect){
			   list.deselect(i);
		   }
	   }
   }


   /**
    * Radio changes re-highlight the sheet selection in the newly chosen tree. List clicks adjust
    * the selection by modifier key, clear the other panes and select the list's leaves in its own
    * tree.
    */
   public void itemStateChanged(ItemEvent e) {

   	trace.println("itemStateChanged");

	   if(e.getSource() == _checkboxFirstTree) {

		   trace.println("active=first");
		   // Switching trees changes only the root and vector; the sheet rows stay selected.
		   _activeTree = 1;
		   highlightInWebTreePartsFromSheet();
      } else if(e.getSource() == _checkboxSecondTree) {
         trace.println("active=second");
         _activeTree = 2;
         highlightInWebTreePartsFromSheet();
      } else if(e.getSource() == _listFirstGraph) {

         if(!controlPressed && !shiftPressed && e.getItem() instanceof Integer) {
            Integer i = (Integer)e.getItem();
            _lastSelected = i.intValue();
            unselect(_listFirstGraph);
            _listFirstGraph.select(_lastSelected);
         }
         // Stores last item that was selected (if CTRL is pressed)
         if(controlPressed && e.getItem() instanceof Integer) {
            Integer i = (Integer)e.getItem();
            _lastSelected = i.intValue();
         }

         // Shift selects from the anchor to the click: anchor 2 and a click on 5 select 2..5 with
         // the anchor kept at 2, while anchor 5 and a click on 1 select 1..5 and move the anchor
         // to 1.
         if(shiftPressed && e.getItem() instanceof Integer && _lastSelected >= 0) {
            Integer i = (Integer)e.getItem();
            int pos = i.intValue();
            int posStart = 0;
            int posToEnd = 0;
            // check wether pos is bigger than last
            if(_lastSelected > pos) {
               posToEnd = _lastSelected;
               posStart = pos;
               _lastSelected = pos;
            } else {
               posStart = _lastSelected;
               posToEnd = pos;
            }
            // select pos and last
            for(int r=posStart;r <= posToEnd;r++) {
               _listFirstGraph.select(r);
            }
         }

         // The highlight is rebuilt from the list's final selection, not from the single clicked
         // item.
         Vector listOfClinkArrays = new Vector();
         trace.println("graph 1 selected");
         // Deselect el and graph 2 from sheet, if any
         _sheetCommon.unselectAll();
         unselect(_listSecondGraph);
         // Get Root leaf
         PELeaf PELeafRoot = vpmTreeServices.getRootNode(_PELeafFirstGraph);
         int[] listOfSelectedLines = _listFirstGraph.getSelectedIndexes();
         int nbSelectedLines = listOfSelectedLines.length;
         trace.println("nbSelected="+nbSelectedLines);
         for(int i=0;i<nbSelectedLines;i++) {
            // WARNING: uses _listOfListGraph1ClinkArray1
            String strCLinkArray = (String)_listOfListGraph1ClinkArray1.elementAt(listOfSelectedLines[i]);
            trace.println("selectedIndexes[i]="+listOfSelectedLines[i]);
            listOfClinkArrays.addElement(strCLinkArray);
         }
         highlightInWebTree(listOfClinkArrays,PELeafRoot);
      } else if(e.getSource() == _listSecondGraph && _PELeafSecondGraph != null) {

         // Clicks in the second list do nothing here when no second leaf exists, so database-only
         // lines are never looked up.
         if(!controlPressed && !shiftPressed && e.getItem() instanceof Integer) {
            Integer i = (Integer)e.getItem();
            _lastSelected = i.intValue();
            unselect(_listSecondGraph);
            _listSecondGraph.select(_lastSelected);
         }
         // Stores last item that was selected (if CTRL is pressed)
         if(controlPressed && e.getItem() instanceof Integer) {
            Integer i = (Integer)e.getItem();
            _lastSelected = i.intValue();
         }

         if(shiftPressed && e.getItem() instanceof Integer && _lastSelected >= 0) {
            Integer i = (Integer)e.getItem();
            int pos = i.intValue();
            int posStart = 0;
            int posToEnd = 0;
            // check wether pos is bigger than last
            if(_lastSelected > pos) {
               posToEnd = _lastSelected;
               posStart = pos;
               _lastSelected = pos;
            } else {
               posStart = _lastSelected;
               posToEnd = pos;
            }
            // select pos and last
            for(int r=posStart;r <= posToEnd;r++) {
               _listSecondGraph.select(r);
            }
         }

         Vector listOfClinkArrays = new Vector();
         trace.println("graph 2 selected");
         // Deselect el and graph 1 from sheet, if any
         _sheetCommon.unselectAll();
         unselect(_listFirstGraph);
         // Get Root leaf
         PELeaf PELeafRoot = vpmTreeServices.getRootNode(_PELeafSecondGraph);
         int[] listOfSelectedLines = _listSecondGraph.getSelectedIndexes();
         int nbSelectedLines = listOfSelectedLines.length;
         trace.println("nbSelected="+nbSelectedLines);
         for(int i=0;i<nbSelectedLines;i++) {
            // WARNING: uses _listOfListGraph2ClinkArray2
            String strCLinkArray = (String)_listOfListGraph2ClinkArray2.elementAt(listOfSelectedLines[i]);
            trace.println("selectedIndexes[i]="+listOfSelectedLines[i]);
            listOfClinkArrays.addElement(strCLinkArray);
         }
         highlightInWebTree(listOfClinkArrays,PELeafRoot);
      }

   }


   /**
    * Records Ctrl and Shift press and release from key events the focus manager post-processes;
    * returning false lets later post-processors see the event.
    */
   public boolean postProcessKeyEvent(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
         if (e.getID() == KeyEvent.KEY_PRESSED) {
            controlPressed = true;
         } else if (e.getID() == KeyEvent.KEY_RELEASED) {
            controlPressed = false;
         }
      }
      if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
         if (e.getID() == KeyEvent.KEY_PRESSED) {
            shiftPressed = true;
         } else if (e.getID() == KeyEvent.KEY_RELEASED) {
            shiftPressed = false;
         }
      }
      return false;
   }

   /** Window Listener interface */

   public void windowOpened(WindowEvent e)             { }

   /**
    * Closing from the window frame disposes the dialog just as the Close button does.
    */
   public void windowClosing(WindowEvent e)            {dispose();}

   // the dialog is gone: the key post-processor added at construction goes too
   public void windowClosed(WindowEvent e)             { KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(this); }

   public void windowIconified(WindowEvent e)          { }

   public void windowDeiconified(WindowEvent e)        { }

   public void windowActivated(WindowEvent e)          { }

   public void windowDeactivated(WindowEvent e)        { }


}
