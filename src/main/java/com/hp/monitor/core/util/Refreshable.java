package com.hp.monitor.core.util;

/** Told when a live statistics source has refreshed its figures, and when it stops. */
public interface Refreshable {

    void onRefresh();

    void onStop();
}
