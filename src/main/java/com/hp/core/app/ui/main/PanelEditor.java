package com.hp.core.app.ui.main;

import javax.swing.Icon;
import javax.swing.JComponent;

/** The view that shows a metric panel: it can show extra components and a status text. */
public interface PanelEditor {

    /**
     * Shows a component that belongs to the panel (a note, details).
     *
     * @param index where to place it among the components shown so far, -1 for last
     */
    void showComponent(JComponent component, String title, int index, Icon icon);

    /** Shows a short text about the state of the panel's data. */
    void setStatus(String text);
}
