// Stand-in for the CATweb portal's bordered panel: a panel framed by a line, with its title set in the top line.
package com.lanvebex.catweb.base.awt;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

public class BorderPanel extends java.awt.Panel {
    private int gap;
    private String title;

    /** A panel whose content keeps the given gap inside the border. */
    public BorderPanel(int aGap) { gap = aGap; }
    public BorderPanel() { this(0); }

    /** Sets the title shown in the border. */
    public void setDALBorder(String aTitle) {
        title = aTitle;
        invalidate();
        repaint();
    }

    public Insets getInsets() {
        int top = title == null || getFont() == null ? 0 : getFontMetrics(getFont()).getHeight();
        return new Insets(top + gap + 4, gap + 6, gap + 6, gap + 6);
    }

    public void paint(Graphics g) {
        super.paint(g);
        FontMetrics fm = g.getFontMetrics();
        int y = title == null ? 2 : fm.getHeight() / 2;
        g.setColor(Color.gray);
        g.drawRect(2, y, getWidth() - 5, getHeight() - y - 3);
        if (title != null) {
            g.setColor(getBackground());
            g.fillRect(8, 0, fm.stringWidth(title) + 6, fm.getHeight());
            g.setColor(Color.black);
            g.drawString(title, 11, fm.getAscent());
        }
    }
}
