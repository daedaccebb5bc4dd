package com.hp.base.lib.chart.data;

import com.hp.app.core.util.Strings;
import com.hp.b.a.model.MethodKey;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a metric table broken down: the callers of its method, each with its part of
 * the row's figure, largest first (smallest first when ascending), with their total.
 */
public class SeriesData extends CountTable {
    private final String title;
    private final String keyName;
    private final boolean ascending;
    private final boolean showTotal;
    private final int mode;
    private final List rows = new ArrayList();

    public SeriesData(String title, String keyName, boolean ascending, boolean showTotal) {
        this(title, keyName, ascending, showTotal, 0);
    }

    /**
     * @param title what is broken down
     * @param keyName heading of the callers' column
     * @param showTotal whether the title tells the total (of counts)
     * @param mode 0 counts, 1 averages (a thousand times the average, see Stage.setMode)
     */
    public SeriesData(String title, String keyName, boolean ascending, boolean showTotal, int mode) {
        super(0);
        this.title = title;
        this.keyName = keyName;
        this.ascending = ascending;
        this.showTotal = showTotal;
        this.mode = mode;
    }

    public void add(MethodKey caller, long value) {
        rows.add(new Chunk(caller, value));
    }

    /** Sorts the callers added and shows them. */
    public void finish() {
        Chunk[] sorted = (Chunk[]) rows.toArray(new Chunk[rows.size()]);
        new Sorter().sort(sorted, sorted.length);
        long sum = 0L;
        for (int i = 0; i < sorted.length; i++) {
            sum += sorted[i].getValue();
        }
        if (ascending) {
            java.util.Collections.reverse(java.util.Arrays.asList(sorted));
        }
        setTotal(sum);
        publish(sorted, sorted.length);
    }

    public String getTitle() {
        return showTotal && mode == 0 ? title + "  (" + Strings.get("total {0}", new Object[] { formatValue(getTotal()) }) + ")" : title;
    }

    @Override
    public String formatCount(int row) {
        return formatValue(getCount(row));
    }

    /** A share of averages tells nothing: only counts have shares. */
    @Override
    public String formatShare(long count) {
        return mode == 1 ? "" : super.formatShare(count);
    }

    private String formatValue(long value) {
        return mode == 1 ? Stage.formatAverage(value) : Stage.format(value);
    }

    @Override
    public String[] getKeyNames() {
        return new String[] { keyName };
    }

    /** The callers were counted once: there is nothing to read again. */
    @Override
    public void update(MaskBuilder changed) {
    }
}
