package com.hp.ui.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/** Keeps a check box menu item checked while its toggle action is selected. */
public class CheckStateListener implements PropertyChangeListener {
    private final JCheckBoxMenuItem item;

    public CheckStateListener(JCheckBoxMenuItem item) {
        this.item = item;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (Action.SELECTED_KEY.equals(event.getPropertyName()) && event.getNewValue() instanceof Boolean) {
            item.setState(((Boolean) event.getNewValue()).booleanValue());
        }
    }
}
