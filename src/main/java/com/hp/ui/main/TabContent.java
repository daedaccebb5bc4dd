package com.hp.ui.main;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

/**
 * What a tab of a data-set window shows: its component, the actions of its toolbar and its
 * menu, the content linked with it, and its status text.
 */
public interface TabContent extends ActionProvider {

    JComponent getComponent();

    /** The listener hears when the content's actions or status change. */
    void addChangeListener(ChangeListener listener);

    void addToolbarActions(JToolBar toolbar);

    Action[] getMenuActions();

    Action[] getSelectedActions();

    /** The content shown together with this one (itself when there is none). */
    TabContent getLinkedContent();

    void refreshView();

    /** Shows the content's status on the window's status line. */
    void updateStatus();

    /**
     * Releases what the content holds. It is not used afterwards.
     */
    void dispose();
}
