/*
 * Paints a tick and a clock-time label under the time line at each grid unit across the visible
 * time span. It reads the offsets, span and unit size from its owner, and paints nothing until the
 * owner has data.
 */
package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.Graphics;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JPanel;

import com.hp.net.Application;

/** The time scale below the time line of an EntryListView: a clock time at every grid line. */
final class FooterBar extends JPanel {

    final EntryListView owner;

    FooterBar(EntryListView owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!EntryListView.hasData(owner)) {
            return;
        }
        g.setFont(AbstractInfoPanel.SMALL_FONT);
        g.setColor(Color.DARK_GRAY);
        DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM, Application.getLocale());
        long unit = owner.getUnitSize(owner.timeSpan);
        long right = owner.baseOffset + owner.contentOffset;
        // Rounds the left edge down to a whole multiple of the unit, so ticks land on round times.
        // For example, right 10,500 ms with span 3,000 and unit 1,000 gives 7,500, which rounds
        // down to 7,000.
        long from = (right - owner.timeSpan) / unit * unit;
        for (long t = from; t <= right; t += unit) {
            int x = owner.toPixel(t - owner.baseOffset);
            if (x < 0) {
                continue;
            }
            g.drawLine(x, 0, x, 4);
            String text = format.format(new Date(t));
            int w = g.getFontMetrics().stringWidth(text);
            // Centres each label on its tick, but moves it inward near either edge so it stays
            // inside the panel's width.
            g.drawString(text, Math.min(Math.max(0, x - w / 2), getWidth() - w), 16);
        }
    }
}
