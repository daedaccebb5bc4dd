package com.hp.ui.main;

import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.model.PageSource;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * A Tools-menu check item for a metric rule: checked, the rule's panel for the selected data
 * set is shown in its window; unchecked (or when that window is closed), it is gone.
 */
public class RuleToggleItem extends CommandItem {
    private JCheckBoxMenuItem checkItem;
    private JFrame window;

    public RuleToggleItem(String label, BaseMatcher rule, ActionRegistry registry) {
        super(label, rule, registry);
    }

    @Override
    protected JMenuItem createMenuItem(String text) {
        checkItem = new JCheckBoxMenuItem(text, false);
        return checkItem;
    }

    public void actionPerformed(ActionEvent e) {
        if (checkItem.isSelected()) {
            PageSource page = registry.getCurrentPage();
            if (window == null && canApply(page)) {
                window = openPanel(page);
            } else if (window == null) {
                checkItem.setSelected(false);
            }
        } else if (window != null) {
            window.dispose();
        }
    }

    @Override
    public void update(PageSource page) {
        // a shown panel keeps the item enabled, so that it can be unchecked
        super.update(page);
        if (window != null) {
            checkItem.setEnabled(true);
        }
    }

    @Override
    protected void panelClosed() {
        window = null;
        checkItem.setSelected(false);
        checkItem.setEnabled(canApply(registry.getCurrentPage()));
    }
}
