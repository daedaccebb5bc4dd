package com.hp.b.a.e.a.table;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The scrolled content of an EntryListView: row names on the left, the time line on the
 * right. It follows the width of the view and scrolls up and down a row at a time.
 */
final class ContentPanel extends JPanel implements Scrollable {

    final EntryListView owner;

    ContentPanel(EntryListView owner) {
        this.owner = owner;
    }

    /** Takes the size of the rows the view has now. */
    void updateSize() {
        setPreferredSize(new Dimension(owner.contentWidth, owner.contentHeight));
        revalidate();
        repaint();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? 18 : 12;
    }

    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? Math.max(18, visible.height / 18 * 18) : visible.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return getParent() != null && getParent().getHeight() > getPreferredSize().height;
    }
}
