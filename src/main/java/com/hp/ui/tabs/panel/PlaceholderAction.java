package com.hp.ui.tabs.panel;

import com.hp.b.a.e.a.ui2.ToggleAction;

/**
 * The option of a tab without options of its own: whether a metric shows a placeholder panel
 * for data that lacks what the metric needs (Context2.showEmpty), kept in the settings.
 */
class PlaceholderAction extends ToggleAction {
    static final String KEY = "metrics.showEmpty";
    private final BaseTabPanel panel;

    PlaceholderAction(BaseTabPanel panel) {
        super("Show Metrics Without Data", KEY, false);
        this.panel = panel;
        putValue(SELECTED_KEY, Boolean.valueOf(selected));
    }

    @Override
    protected void onToggle() {
        putValue(SELECTED_KEY, Boolean.valueOf(selected));
        panel.refresh();
    }
}
