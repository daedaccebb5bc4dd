package com.hp.ui.tabs.panel;

import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.h.task.TaskLauncher;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.Rule;
import com.hp.ui.common.BusyState;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.CommandItem;

import java.awt.event.ActionEvent;

/**
 * A metric command of a data-set window: enabled while the metric applies to what the window
 * looks at; choosing it shows the metric's result in the window, worked out in the background
 * under the busy cursor (ShowResultTask).
 */
class ShowResultItem extends CommandItem {
    private final BaseTabPanel panel;
    private final DataSetWindow viewer;

    /**
     * The panel's controller must be a DataSetWindow; any other makes this cast fail on
     * construction.
     */
    ShowResultItem(String label, BaseMatcher rule, ActionRegistry registry, BaseTabPanel panel) {
        super(label, rule, registry);
        this.panel = panel;
        this.viewer = (DataSetWindow) panel.getController();
    }

    /** The window's view, not the main window's page, decides. */
    @Override
    protected boolean canApply(PageSource page) {
        // Without a tab model the command stays disabled.
        Rule model = panel.getTabModel();
        return model != null && rule.matches(model);
    }

    public void actionPerformed(ActionEvent event) {
        // The busy state is shown before the task starts, so it covers the whole background run.
        panel.showBusy(new BusyState(this, 1));
        TaskLauncher.launch(new ShowResultTask(this));
    }

    static BaseTabPanel getPanel(ShowResultItem holder) {
        return holder.panel;
    }

    static DataSetWindow getViewer(ShowResultItem holder) {
        return holder.viewer;
    }

    static BaseMatcher getRule(ShowResultItem holder) {
        return holder.rule;
    }
}
