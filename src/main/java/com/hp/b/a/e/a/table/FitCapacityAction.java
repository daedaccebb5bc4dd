package com.hp.b.a.e.a.table;

import com.hp.b.a.e.a.ui2.ToggleAction;

/**
 * The toggle of a ValuePanel that reverses it: when on, the value axis fits the
 * capacity (series 0), when off the amount in use (series 1). The choice is kept in the
 * settings.
 */
final class FitCapacityAction extends ToggleAction {

    final ValuePanel owner;

    FitCapacityAction(ValuePanel owner) {
        super(ValuePanel.getLabel(), "panel.value.fitCapacity", false);
        this.owner = owner;
        // The owner takes the toggle's starting state before any click.
        ValuePanel.setReversed(owner, selected);
    }

    @Override
    protected void onToggle() {
        ValuePanel.setReversed(owner, selected);
        owner.applyToggle(ValuePanel.componentOf(owner), selected);
        owner.valid = false;
        // The maximum is only worked out when the window holds samples.
        if (owner.startIndex < owner.endIndex) {
            owner.updateMaximum();
        }
        owner.createPanel().repaint();
    }
}
