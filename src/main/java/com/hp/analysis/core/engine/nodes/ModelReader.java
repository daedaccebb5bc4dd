package com.hp.analysis.core.engine.nodes;

import com.hp.b.a.model.LongListCounter;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.core.metrics.model.NodeCount;
import com.hp.profiler.core.metrics.model.NodeCountTable;

/** Reads the class-keyed counter 30 of a page: the classes with a positive count, largest first. */
public class ModelReader extends NodeCountTable {
    private static final int COUNTER = 30;

    private final PageSource page;

    public ModelReader(PageSource page) {
        super(0);
        this.page = page;
        MaskBuilder mask = new MaskBuilder();
        mask.add(COUNTER);
        attach(page, mask);
        update(mask);
        page.addListener(this, mask);
    }

    @Override
    public void update(MaskBuilder changed) {
        LongListCounter counter = page.getLongCounter(COUNTER);
        long[] values = counter.getValues();
        NodeCount[] rows = new NodeCount[values.length];
        int count = 0;
        long sum = 0L;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0L) {
                Node node = counter.getEntry(i);
                rows[count++] = new NodeCount(node, values[i]);
                sum += values[i];
            }
        }
        setTotal(sum > 0L ? sum : 1L);
        new Sorter().sort(rows, count);
        setEntries(rows, count);
    }

    @Override
    public void dispose() {
        page.removeListener(this);
    }
}
