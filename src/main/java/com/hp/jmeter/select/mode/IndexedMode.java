package com.hp.jmeter.select.mode;

import com.hp.jmeter.binary.ReportParser;

/** A mode that looks at one of several items of the data set (a thread, a thread group), chosen by index. */
public abstract class IndexedMode extends ViewMode {

    protected IndexedMode(String name) {
        super(name);
    }

    /** How many items of this mode the data set has. */
    public abstract int getCount(ReportParser parser);

    @Override
    public boolean supports(ReportParser parser) {
        return getCount(parser) > 0;
    }
}
