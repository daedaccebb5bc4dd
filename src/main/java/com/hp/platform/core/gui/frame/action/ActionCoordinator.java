package com.hp.platform.core.gui.frame.action;

import javax.swing.JFrame;

/**
 * A window that shows a document: the document asks it to come back from the icon and to
 * show its data again when the data changed.
 */
public interface ActionCoordinator {

    JFrame getFrame();

    /** Brings the window back from its icon. */
    void restore();

    /** Shows the document's data again. */
    void refresh();
}
