package com.hp.chart;

import com.hp.b.a.model.AbstractWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * GC logs compared with each other (kind 14): the log the comparison was asked from, then the
 * logs chosen to compare with it. It opens in a data-set window of its own.
 */
public class GcLogComparison extends AbstractWidget {
    private final List selection;

    public GcLogComparison(List reports) {
        super(14);
        // The list is copied and then wrapped, so later changes to the caller's list do not reach
        // the comparison, and getSelection cannot be used to change it.
        selection = Collections.unmodifiableList(new ArrayList(reports));
    }

    /** The ReportItems compared. */
    public List getSelection() {
        return selection;
    }

    @Override
    public int getDepth() {
        return 2;
    }

    @Override
    public String getTitle() {
        StringBuilder title = new StringBuilder("Comparison of ");
        for (int i = 0; i < selection.size(); i++) {
            // A comma goes between the logs and " and " before the last: three logs A, B, C give
            // "Comparison of A, B and C", and a single log gives "Comparison of A".
            title.append(i == 0 ? "" : i == selection.size() - 1 ? " and " : ", ").append(selection.get(i));
        }
        return title.toString();
    }

    @Override
    public String describe() {
        StringBuilder text = new StringBuilder(getTitle());
        for (Object report : selection) {
            // Every entry must be a ReportItem, or this cast throws ClassCastException.
            text.append('\n').append(((ReportItem) report).getFile().getPath());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
