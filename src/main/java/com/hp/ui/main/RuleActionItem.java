package com.hp.ui.main;

import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.model.PageSource;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/** A Tools-menu item that opens a metric rule's panel for the selected data set in a new window. */
public class RuleActionItem extends CommandItem {

    public RuleActionItem(String label, BaseMatcher rule, ActionRegistry registry) {
        super(label, rule, registry);
    }

    public void actionPerformed(ActionEvent e) {
        PageSource page = registry.getCurrentPage();
        if (!canApply(page)) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        openPanel(page);
    }
}
