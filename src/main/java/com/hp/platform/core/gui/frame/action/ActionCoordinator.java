package com.hp.platform.core.gui.frame.action;

import javax.swing.JFrame;
import javax.swing.event.ChangeListener;

/**
 * A window that shows a document: the document asks it to come back from the icon and to
 * show its data again when the data changed. Its tabs tell it when the selected tab changes
 * (to show that tab's actions) and what to show on its status line.
 */
public interface ActionCoordinator extends ChangeListener {

    JFrame getFrame();

    /** Brings the window back from its icon. */
    void restore();

    /** Shows the document's data again. */
    void refresh();

    /** Shows a message on the window's status line. */
    void setStatus(String message);

    /** Shows a second, lasting text on the status line; null clears it. */
    void setSubStatus(String text);
}
