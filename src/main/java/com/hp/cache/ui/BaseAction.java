package com.hp.cache.ui;

import com.hp.cache.model.ChartModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Locks a chart's scale: while it is selected the chart keeps the user's zoom when its data are built again. */
abstract class BaseAction extends AbstractAction {
    protected final ChartModel model;
    protected boolean selected;

    BaseAction(ChartModel model) {
        super(Labels.getLockText());
        this.model = model;
        // It starts from the chart's lock state so the toggle button matches it.
        this.selected = model.isLocked();
        putValue(SELECTED_KEY, Boolean.valueOf(selected));
    }

    public void actionPerformed(ActionEvent event) {
        // The action keeps its own flag and pushes it to the model. It never rereads the model.
        selected = !selected;
        model.setLocked(selected);
        updateIcon();
    }

    protected void updateIcon() {
        putValue(SELECTED_KEY, Boolean.valueOf(selected));
    }
}
