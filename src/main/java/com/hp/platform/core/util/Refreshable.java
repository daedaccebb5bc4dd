package com.hp.platform.core.util;

/** A view that shows its data again when told to. */
public interface Refreshable {

    void refresh();
}
