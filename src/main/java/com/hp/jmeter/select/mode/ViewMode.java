package com.hp.jmeter.select.mode;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.view.IndexListener;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.SourceAdapter;

/**
 * What a data-set window looks at in its data set: the whole of it, or one of its threads
 * or thread groups. A mode makes the SourceAdapter the metrics are computed on.
 */
public abstract class ViewMode {
    private final String name;

    protected ViewMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True when the data set has what this mode looks at. */
    public abstract boolean supports(ReportParser parser);

    /** True when data sets seen in this mode can be compared with related ones. */
    public boolean supportsRelated() {
        return false;
    }

    /** The view of the item with the given index. */
    public abstract SourceAdapter createAdapter(ReportParser parser, int index);

    /** The view when no item is chosen: the whole data set. */
    public SourceAdapter createDefaultAdapter(ReportParser parser) {
        return new DirectAdapter(parser);
    }

    /** The panel that shows the mode's own choices; none of the modes has one. */
    public ControlPanel createPanel(SourceAdapter adapter, IndexListener listener) {
        return null;
    }
}
