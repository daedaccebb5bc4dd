package com.hp.b.a.e.a.table;

import java.awt.Point;

import javax.swing.JScrollPane;

/** Puts a scroll pane back to a view position once it has been laid out (run later on the event thread). */
final class ViewPositionRestorer implements Runnable {

    private final JScrollPane scrollPane;

    private final Point position;

    ViewPositionRestorer(AbstractInfoPanel owner, JScrollPane scrollPane, Point position) {
        this.scrollPane = scrollPane;
        this.position = position;
    }

    public void run() {
        scrollPane.getViewport().setViewPosition(position);
    }
}
