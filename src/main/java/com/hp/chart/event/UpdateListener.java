package com.hp.chart.event;

/** Told when the GC logs a view shows are to be read again and shown anew. */
public interface UpdateListener {

    void onUpdate();
}
