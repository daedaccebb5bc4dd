/*
 * Wraps a ControlPanel as the content of a tab. The constructor asks the panel for its editor
 * component once. Toolbar, menu and popup actions and refresh calls go straight to the panel, and
 * updateStatus puts the panel's description on the ActionCoordinator given at construction.
 * dispose stops the panel and then disposes it.
 */
package com.hp.ui.tabs.panel;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.AbstractWidget;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;
import com.hp.ui.main.TabContent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

/** A tab of a data-set window that shows a metric's panel in its editor; closing the tab stops the panel. */
class MetricTab implements TabContent {
    private final ControlPanel panel;
    private final JComponent editor;
    private final ActionCoordinator window;

    MetricTab(ControlPanel panel, String title, AbstractWidget document, ActionCoordinator window) {
        this.panel = panel;
        // createEditor's result is cast, so anything but a JComponent makes construction fail with
        // ClassCastException.
        this.editor = (JComponent) panel.createEditor(title, document);
        this.window = window;
    }

    public JComponent getComponent() {
        return editor;
    }

    /** A metric panel's actions stay the same while it is shown. */
    public void addChangeListener(ChangeListener listener) {
    }

    public void addToolbarActions(JToolBar toolbar) {
        Action[] actions = panel.getToolbarActions();
        // The null check sits in the loop condition, so a null array from getToolbarActions adds
        // nothing.
        for (int i = 0; actions != null && i < actions.length; i++) {
            toolbar.add(actions[i]);
        }
    }

    public Action[] getActions() {
        return panel.getActions();
    }

    public Action[] getMenuActions() {
        return panel.getMenuActions();
    }

    public Action[] getSelectedActions() {
        // A selection in this tab offers the panel's popup actions.
        return panel.getPopupActions();
    }

    public TabContent getLinkedContent() {
        return this;
    }

    public void refreshView() {
        panel.refreshView();
    }

    public void updateStatus() {
        window.setStatus(panel.getDescription());
    }

    public void dispose() {
        // The panel is stopped before it is disposed, so closing the tab ends its work first.
        panel.stop();
        panel.dispose();
    }
}
