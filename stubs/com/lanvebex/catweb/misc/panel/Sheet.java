// Stand-in for the CATweb portal's sheet: a table of text cells with column titles, line numbers and a
// (multiple) line selection; a click on a line selects it and sends the action "LineSelected".
package com.lanvebex.catweb.misc.panel;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class Sheet extends Panel {
    private CellString[] titles;
    private Vector rows = new Vector();
    private Vector selection = new Vector();
    private boolean multiSelect = false;
    private boolean selectable = false;
    private boolean lineTitleVisible = true;
    private int selectionMode = 0;
    private int gridFormat = 1;
    private ActionListener listeners;
    private Canvas table = new Canvas() {
        public void paint(Graphics g) { paintTable(g); }
    };
    private Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);

    /** A sheet of the given columns and rows. */
    public Sheet(int theColumns, int theRows) {
        titles = new CellString[theColumns];
        for (int i = 0; i < theColumns; i++) titles[i] = new CellString("");
        for (int i = 0; i < theRows; i++) addRow();
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
        add(scrollbar, BorderLayout.EAST);
        scrollbar.addAdjustmentListener(e -> table.repaint());
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int line = scrollbar.getValue() + e.getY() / lineHeight() - 1;
                if (selectable && selectionMode == 1 && e.getY() >= lineHeight() && line < rows.size())
                    selectLine(line, multiSelect && (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0);
            }
        });
    }

    public void setMultiSelect(boolean aMulti) { multiSelect = aMulti; }
    /** The light look: white cells. */
    public void setModeLight() { setBackground(Color.white); }
    /** 0: lines between the rows only; otherwise between the columns too. */
    public void setGridFormat(int aFormat) { gridFormat = aFormat; }
    /** 1: a click selects the whole line. */
    public void setSelectionMode(int aMode) { selectionMode = aMode; }
    public void setSelectable(boolean aSelectable) { selectable = aSelectable; }
    public void setLineTitleVisible(boolean aVisible) { lineTitleVisible = aVisible; }
    public CellString getTitleColumn(int aColumn) { return titles[aColumn]; }
    public void addActionListener(ActionListener aListener) { listeners = AWTEventMulticaster.add(listeners, aListener); }

    public void addRow() { rows.addElement(new CellString[titles.length]); }
    public int getRowCount() { return rows.size(); }
    public void setCell(int aColumn, int aRow, CellString aCell) { ((CellString[]) rows.elementAt(aRow))[aColumn] = aCell; }
    public CellString getCell(int aColumn, int aRow) { return ((CellString[]) rows.elementAt(aRow))[aColumn]; }

    public void refresh() {
        int visible = Math.max(1, table.getHeight() / lineHeight() - 1);
        scrollbar.setValues(Math.min(scrollbar.getValue(), rows.size()), visible, 0, Math.max(rows.size(), visible));
        table.repaint();
    }

    /** Selects a line, added to the selection or replacing it, as a click does. */
    public void selectLine(int aLine, boolean anAddition) {
        Integer line = Integer.valueOf(aLine);
        if (!anAddition) selection.removeAllElements();
        if (selection.contains(line)) selection.removeElement(line);
        else selection.addElement(line);
        table.repaint();
        if (listeners != null) listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LineSelected"));
    }

    public void unselectAll() {
        selection.removeAllElements();
        table.repaint();
    }

    /** The selected lines, in order. */
    public int[] getResultLineSelection() {
        int[] lines = new int[selection.size()];
        for (int i = 0; i < lines.length; i++) lines[i] = ((Integer) selection.elementAt(i)).intValue();
        java.util.Arrays.sort(lines);
        return lines;
    }

    /** Room for the titles and up to 8 lines, at least 6. */
    public Dimension getPreferredSize() { return new Dimension(300, (Math.min(rows.size(), 8) + 1) * lineHeight()); }
    public Dimension getMinimumSize() { return new Dimension(100, 7 * lineHeight()); }

    public void doLayout() {
        super.doLayout();
        refresh();
    }

    private int lineHeight() {
        return getFontMetrics(getFont() == null ? new Font(Font.DIALOG, Font.PLAIN, 12) : getFont()).getHeight() + 4;
    }

    private void paintTable(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int h = lineHeight();
        int lineTitle = lineTitleVisible ? fm.stringWidth(String.valueOf(rows.size())) + 8 : 0;
        int width = (table.getWidth() - lineTitle) / Math.max(1, titles.length);
        g.setColor(SystemColor.control);
        g.fillRect(0, 0, table.getWidth(), h);
        if (lineTitleVisible) g.fillRect(0, 0, lineTitle, table.getHeight());
        for (int c = 0; c < titles.length; c++) {
            g.setColor(Color.black);
            g.drawString(titles[c].getText(), lineTitle + c * width + 4, h - 2 - fm.getDescent());
            g.setColor(Color.gray);
            g.drawLine(lineTitle + c * width, 0, lineTitle + c * width, gridFormat == 0 ? h : table.getHeight());
        }
        for (int r = scrollbar.getValue(), y = h; r < rows.size() && y < table.getHeight(); r++, y += h) {
            if (selection.contains(Integer.valueOf(r))) {
                g.setColor(SystemColor.textHighlight);
                g.fillRect(lineTitle, y, table.getWidth() - lineTitle, h);
            }
            g.setColor(Color.black);
            if (lineTitleVisible) g.drawString(String.valueOf(r + 1), 4, y + h - 2 - fm.getDescent());
            CellString[] row = (CellString[]) rows.elementAt(r);
            for (int c = 0; c < row.length; c++) {
                g.setColor(selection.contains(Integer.valueOf(r)) ? SystemColor.textHighlightText : Color.black);
                if (row[c] != null && row[c].getText() != null) g.drawString(row[c].getText(), lineTitle + c * width + 4, y + h - 2 - fm.getDescent());
            }
            g.setColor(Color.lightGray);
            g.drawLine(0, y, table.getWidth(), y);
        }
    }
}
