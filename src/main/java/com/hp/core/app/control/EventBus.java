package com.hp.core.app.control;

import com.hp.b.a.model.Rule;
import com.hp.ui.main.Controller;
import com.hp.ui.main.MainFrame;

/**
 * Knows the data page the user works on now (the one of the data set selected in the main
 * window), so that panels can look up the data set and session it belongs to.
 */
public final class EventBus {

    private EventBus() {
    }

    /** The current page, or null when no data set with a page is selected. */
    public static Rule current() {
        Controller controller = MainFrame.getController();
        return controller == null ? null : controller.getCurrentPage();
    }
}
