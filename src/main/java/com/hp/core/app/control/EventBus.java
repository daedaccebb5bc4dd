package com.hp.core.app.control;

import com.hp.b.a.model.Rule;

/**
 * Knows the data page the user works on now (the one whose metric is selected), so
 * that panels can look up the data set and session it belongs to.
 */
public final class EventBus {

    private static volatile Rule current;

    private EventBus() {
    }

    /** The current page, or null when none is selected. */
    public static Rule current() {
        return current;
    }

    public static void setCurrent(Rule page) {
        current = page;
    }
}
