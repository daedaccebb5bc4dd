/*
 * Paints the names of the owner's rows beside the time line, in 18-pixel stripes that alternate
 * between the accent and background colours. Only the rows the viewport shows are painted. It also
 * passes its font metrics to the owner.
 */
package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/** The names of the rows of an EntryListView, in line with the rows of its time line. */
final class LeftPane extends JPanel {

    final EntryListView owner;

    LeftPane(EntryListView owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle view = EntryListView.getViewport(owner).getViewRect();
        Object[] rows = EntryListView.getItems(owner);
        g.setFont(AbstractInfoPanel.PLAIN_FONT);
        FontMetrics metrics = g.getFontMetrics();
        EntryListView.setFontMetrics(owner, metrics);
        // Starts at the row the view rectangle's top falls in, so a row that is partly scrolled
        // off is still painted. For example, view.y 40 gives row 2, drawn at y 36.
        int first = view.y / 18;
        int y = first * 18;
        Color stripe = EntryListView.getAccentColor(owner);
        for (int i = first; i < rows.length && y < view.y + view.height; i++, y += 18) {
            // The colour flips before each fill, and stripe starts as the accent colour, so the
            // first painted row uses the background colour.
            stripe = stripe.equals(EntryListView.getBackgroundColor(owner))
                    ? EntryListView.getAccentColor(owner) : EntryListView.getBackgroundColor(owner);
            g.setColor(stripe);
            g.fillRect(0, y, getWidth(), 18);
            g.setColor(EntryListView.getTextColor(owner));
            String name = rows[i].toString();
            // Cuts characters off the end until the name fits with 8 pixels to spare, always
            // keeping at least one character.
            while (name.length() > 1 && metrics.stringWidth(name) > getWidth() - 8) {
                name = name.substring(0, name.length() - 1);
            }
            g.drawString(name, 4, y + 13);
        }
    }
}
