package com.hp.app.core.util;

/** Told when the count of open entries changes, to show it again. */
public interface Refreshable {
    void updateStatusCount();
}
