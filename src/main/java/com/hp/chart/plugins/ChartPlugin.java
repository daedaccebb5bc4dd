package com.hp.chart.plugins;

import com.hp.ui.tabs.panel.BaseTabPanel;
import com.hp.ui.tabs.panel.ChartTabPanel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * A command of the charts of a GC data window, registered with the window's panel
 * (ActionRegistry.register) for the logs it acts on: the window's logs, or those given.
 */
public abstract class ChartPlugin extends AbstractAction {
    protected ChartTabPanel panel;
    protected List logs;

    protected ChartPlugin(String name, String description) {
        super(name);
        putValue(SHORT_DESCRIPTION, description);
    }

    /** Binds the command to the window's panel and the logs (the window's when null). */
    public void bind(List selection, BaseTabPanel panel) {
        this.panel = (ChartTabPanel) panel;
        this.logs = selection != null ? selection : this.panel.getItems();
    }

    public void actionPerformed(ActionEvent event) {
        perform();
    }

    protected abstract void perform();

    protected JFrame getFrame() {
        return panel.getController().getFrame();
    }
}
