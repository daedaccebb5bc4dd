package com.hp.jmeter.select.mode;

import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.SourceAdapter;

/** The mode that looks at the whole data set: choosing it clears the selection. */
public class ResetMode extends ViewMode {

    public ResetMode(String name) {
        super(name);
    }

    @Override
    public boolean supports(ReportParser parser) {
        return true;
    }

    @Override
    public boolean supportsRelated() {
        return true;
    }

    @Override
    public SourceAdapter createAdapter(ReportParser parser, int index) {
        return new DirectAdapter(parser);
    }
}
