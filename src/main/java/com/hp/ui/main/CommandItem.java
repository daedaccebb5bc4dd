package com.hp.ui.main;

import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.PageSource;
import com.hp.core.app.ui.main.DefaultPanelEditor;

import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * A menu command bound to a metric rule: enabled while the registry's current page is one
 * the rule can be applied to; what choosing it does is up to the subclass. Its metric panel
 * (the rule's view of the page) opens in a window of its own, in the editor that shows its
 * controls and status.
 */
public abstract class CommandItem implements ActionListener {
    protected final String label;
    protected final BaseMatcher rule;
    protected final ActionRegistry registry;
    private JMenuItem menuItem;

    protected CommandItem(String label, BaseMatcher rule, ActionRegistry registry) {
        this.label = label;
        this.rule = rule;
        this.registry = registry;
    }

    /** The menu item of this command, made on the first call. */
    public JMenuItem build() {
        if (menuItem == null) {
            menuItem = createMenuItem(label);
            menuItem.addActionListener(this);
            update(registry == null ? null : registry.getCurrentPage());
        }
        return menuItem;
    }

    protected JMenuItem createMenuItem(String text) {
        return new JMenuItem(text);
    }

    /** Enables the command when its rule can be applied to the page. */
    public void update(PageSource page) {
        if (menuItem != null) {
            menuItem.setEnabled(canApply(page));
        }
    }

    protected boolean canApply(PageSource page) {
        return page != null && rule.matches(page);
    }

    /** Builds the rule's panel for the page and shows it in a window; the panel stops when it closes. */
    protected JFrame openPanel(PageSource page) {
        final ControlPanel panel = rule.createExpression(page);
        String title = registry.getCurrentTitle().length() == 0 ? label : label + " - " + registry.getCurrentTitle();
        JFrame window = new JFrame(title);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        DefaultPanelEditor editor = new DefaultPanelEditor(panel, title, null);
        panel.setEditor(editor);
        window.getContentPane().add(editor);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                panel.stop();
                panel.dispose();
                panelClosed();
            }
        });
        window.pack();
        window.setLocationRelativeTo(MainFrame.getInstance());
        window.setVisible(true);
        panel.start();
        return window;
    }

    /** Called when a window opened by openPanel has closed. */
    protected void panelClosed() {
    }
}
