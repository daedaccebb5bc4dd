package com.hp.core.app.ui.main;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.AbstractWidget;

/**
 * The view of a metric panel of a breaking data set (one that reports a break-down): the
 * extra components stay in view, as tabs beside the panel.
 */
public class BreakingPanelEditor extends BasePanelEditor {

    private JTabbedPane tabs;

    public BreakingPanelEditor(ControlPanel panel, String title, AbstractWidget widget) {
        super(panel, title, widget);
    }

    public void showComponent(JComponent component, String title, int index, Icon icon) {
        if (tabs == null) {
            tabs = new JTabbedPane();
            remove(panel.getHeader());
            tabs.addTab(getTitle(), panel.getHeader());
            add(tabs, BorderLayout.CENTER);
        }
        int at = index < 0 || index > tabs.getTabCount() ? tabs.getTabCount() : index;
        tabs.insertTab(title, icon, component, title, at);
        tabs.setSelectedIndex(at);
        revalidate();
    }
}
