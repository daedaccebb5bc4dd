package com.hp.ui.tabs.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/** The small cross on a closable tab; it remembers where it was last painted, to be hit by a click. */
class CloseIcon implements Icon {
    private static final int SIZE = 10;
    private final Rectangle bounds = new Rectangle(0, 0, SIZE, SIZE);

    public void paintIcon(Component c, Graphics g, int x, int y) {
        bounds.setLocation(x, y);
        g.setColor(Color.DARK_GRAY);
        g.drawLine(x + 2, y + 2, x + SIZE - 3, y + SIZE - 3);
        g.drawLine(x + SIZE - 3, y + 2, x + 2, y + SIZE - 3);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    Rectangle getBounds() {
        return bounds;
    }
}
