package com.hp.b.a.e.a.table;

import java.awt.Dimension;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Follows the viewport of an EntryListView: a new size or position redraws the time line. */
final class ViewportListener implements ChangeListener {

    final EntryListView owner;

    ViewportListener(EntryListView owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        Dimension extent = EntryListView.getViewport(owner).getExtentSize();
        owner.viewWidth = Math.max(50, extent.width - 200);
        owner.viewHeight = extent.height;
        owner.bufferValid = false;
        owner.getComponent().repaint();
    }
}
