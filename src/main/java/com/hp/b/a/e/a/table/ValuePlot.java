package com.hp.b.a.e.a.table;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The plot of a ValuePanel: the capacity (series 0) and the amount in use (series 1);
 * its tool bar has the check box that makes the axis fit the capacity too (the panel's
 * reversed state; otherwise it fits the amount in use).
 */
class ValuePlot extends BaseControl.Plot {

    ValuePlot(ValuePanel owner) {
        super(owner);
    }

    @Override
    String caption() {
        return ValuePanel.textOf((ValuePanel) owner);
    }

    @Override
    void installControls(JPanel toolbar) {
        // The base plot's controls come first.
        super.installControls(toolbar);
        Action[] actions = owner.getActions();
        for (int i = 0; i < actions.length; i++) {
            // Only a FitCapacityAction gets a check box. The panel keeps the box, so with several
            // such actions the last one stays.
            if (actions[i] instanceof FitCapacityAction) {
                // The box takes its text and state from the action.
                JCheckBox box = new JCheckBox(actions[i]);
                box.setFont(AbstractInfoPanel.PLAIN_FONT);
                ValuePanel.setComponent((ValuePanel) owner, box);
                toolbar.add(box);
            }
        }
    }
}
