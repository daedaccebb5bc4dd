package com.hp.b.a.e.a.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** View > MBean Browser / Summary: shows the window's other card. */
class WindowItemListener implements ActionListener {
    final MainWindow window;

    WindowItemListener(MainWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        // Each call switches to the other card.
        show(window, !MainWindow.isActiveOf(window));
    }

    /** Shows the summary card (true) or the MBean browser card. */
    static void show(MainWindow window, boolean summary) {
        ConfigPanel panel = MainWindow.getController(window);
        MainWindow.setActiveOf(window, summary);
        // The summary card is keyed by the panel's key, the browser card by its title.
        MainWindow.getCards(window).show(MainWindow.getCardPanel(window), summary ? panel.getKey() : panel.getTitle());
        // The actions show only on the browser card.
        panel.setActionVisible(!summary);
        if (summary) {
            // The status is refreshed only when the summary shows.
            panel.updateStatus();
        }
        window.refreshWindowMenu();
    }
}
