package com.hp.common.core.util;

/** Told when what it observes has changed. */
public interface ChangeObserver {

    void changed();
}
