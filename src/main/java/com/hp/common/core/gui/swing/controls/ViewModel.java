package com.hp.common.core.gui.swing.controls;

import com.hp.chart.event.UpdateListener;

import java.util.List;

/** The GC logs a chart view shows; the update listeners hear when they are to be shown anew. */
public interface ViewModel {

    /** The logs (ReportItems). */
    List getItems();

    /** Reads the logs again where their files have grown. */
    void reload();

    void addUpdateListener(UpdateListener listener);

    void removeUpdateListener(UpdateListener listener);
}
