package com.hp.ui.tabs.panel;

import com.hp.b.a.e.a.ui2.ToggleAction;

/** Stands in the Options menu for a tab that has no options of its own: an item that cannot be chosen. */
class PlaceholderAction extends ToggleAction {

    PlaceholderAction(BaseTabPanel panel) {
        super("No Options for This Tab", "tabs.placeholder", false);
        putValue(SELECTED_KEY, Boolean.FALSE);
        setEnabled(false);
    }

    /** Never chosen: it is disabled. */
    @Override
    protected void onToggle() {
    }
}
