package com.hp.analyzer.core.opcodes;

import com.hp.b.a.model.Rule;
import com.hp.opcodes.Mask;

/**
 * Base of a metric descriptor: its translated label (the text of its menu item and the
 * title of its panels), the flag masks a data page must carry for the metric to apply,
 * and the test whether it applies to a given page.
 */
public abstract class Config {
    private final String label;

    protected Config(String label) {
        this.label = label;
    }

    /** The translated label of the metric. */
    public String getLabel() {
        return label;
    }

    /** The masks of which a page must cover at least one for the metric to apply. */
    public abstract Mask[] getMasks();

    /** True when the metric applies to the given page. */
    public abstract boolean matches(Rule rule);

    @Override
    public String toString() {
        return label;
    }
}
