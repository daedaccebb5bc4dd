package com.hp.b.a.e.a.ui;

import com.hp.app.core.ui.main.view.StatusBar;

import javax.swing.JButton;
import javax.swing.JFrame;

/** The window that shows a ConfigPanel: its frame, its status line and its toolbar. */
public interface ConfigHost {

    JFrame getFrame();

    StatusBar getLogPanel();

    /** True while the window shows the summary card, false while it shows the MBean browser. */
    boolean isActive();

    void addToolButton(JButton button);
}
