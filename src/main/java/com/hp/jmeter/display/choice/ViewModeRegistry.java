/*
 * Builds fresh instances of the three view modes on each call, in this order: whole data set, one
 * thread, one thread group. The two indexed modes count their items from the parser's rules and
 * bands arrays and make an ElementAdapter or BandAdapter for the chosen index.
 */
package com.hp.jmeter.display.choice;

import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.ElementAdapter;
import com.hp.jmeter.graph.BandAdapter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.select.mode.IndexedMode;
import com.hp.jmeter.select.mode.ResetMode;
import com.hp.jmeter.select.mode.ViewMode;

/** The view modes of a data-set window: the whole data set, one thread, one thread group. */
public final class ViewModeRegistry {

    private ViewModeRegistry() {
    }

    public static ViewMode[] getModes() {
        return new ViewMode[] { new ResetMode("Whole Data Set"), new IndexedMode("Thread") {
            public int getCount(ReportParser parser) {
                // A null array counts as zero items, so supports returns false for this mode.
                return parser.getRules() == null ? 0 : parser.getRules().length;
            }

            public SourceAdapter createAdapter(ReportParser parser, int index) {
                return new ElementAdapter(parser, index);
            }
        }, new IndexedMode("Thread Group") {
            public int getCount(ReportParser parser) {
                return parser.getBands() == null ? 0 : parser.getBands().length;
            }

            public SourceAdapter createAdapter(ReportParser parser, int index) {
                return new BandAdapter(parser, index);
            }
        } };
    }
}
