package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;

/**
 * A node of derived data over a data page: it reads the counters named by its mask,
 * and reads them again when the page tells it that they changed.
 */
public abstract class BaseReader {
    public static int guard;

    protected PageSource source;

    protected MaskBuilder mask;

    /** Remembers the page and the counters of it that this node reads. */
    public void attach(PageSource source, MaskBuilder mask) {
        this.source = source;
        this.mask = mask;
    }

    /** Reads the counters again; changed names those that changed. */
    public abstract void update(MaskBuilder changed);

    /** Stops listening to the page. */
    public void dispose() {
    }
}
