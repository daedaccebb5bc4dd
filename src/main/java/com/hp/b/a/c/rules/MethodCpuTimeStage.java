/*
 * Builds a sorted list of chunks from indexed counter 14 of a page, keeping entries whose count is
 * positive and which are not varargs. Each kept count is weighted by the entry's cost when it has
 * one. As in the other stages, the constructor computes the first result before registering with
 * the page, and update sizes the array in one pass and fills it in a second.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;

/**
 * Stage listing the non-varargs entries of counter 14 that have a positive
 * count, with each count weighted by the entry's cost when it has one.
 */
class MethodCpuTimeStage extends Stage {

    PageSource model;

    static final boolean assertionsDisabled = !MethodCpuTimeRule.class.desiredAssertionStatus();

    /**
     * Attach, first update, then listener registration, in that order.
     */
    MethodCpuTimeStage(PageSource parent) {
        super(0);
        model = parent;
        MaskBuilder flags = new MaskBuilder();
        flags.add(14);
        attach(model, flags);
        update(flags);
        model.addListener(this, flags);
    }

    @Override
    public void dispose() {
        model.removeListener(this);
    }

    @Override
    public void update(MaskBuilder flags) {
        int l = 0;

        IndexedCounter sample = model.getIndexedCounter(14);
        long values[] = sample.getValues();
        // The size is counted on the raw values, before any cost weighting, so weighting cannot
        // change how many chunks there are.
        for (int pos_i = 0; pos_i < values.length; pos_i++) {
            MethodKey entry = sample.getEntry(pos_i);
            if ((values[pos_i] > 0) && 
     !entry.isVarargs())
                l++;
        }

        Chunk output[] = new Chunk[l];
        int pos = 0;
        long scale = 0L;
        for (int pos_i = 0; pos_i < values.length; pos_i++) {
            // These two skips must match the counting pass, or the array would be sized wrongly.
            if (values[pos_i] <= 0)
                continue;
            MethodKey entry = sample.getEntry(pos_i);
            if (entry.isVarargs())
                continue;
                
            long count = values[pos_i];
            // The count is multiplied by the cost and then 0.5 is added before truncation, which
            // rounds non-negative products to the nearest whole number; for example count 10 with
            // cost 1.26 gives 12.6 + 0.5 = 13.1, stored as 13.
            if (entry.getCost() != null) {
                count = (long)(count * entry.getCost() + 0.5D);
            }
            output[pos++] = new Chunk(entry, count);
            // The total sums the weighted counts, not the raw ones.
            scale += count;
        }

        if (!assertionsDisabled && pos != l)
            throw new AssertionError();
        // A total of zero or less becomes 1.
        setTotal(scale <= 0L ? 1L : scale);

        new Sorter().sort(output, l);
        setChunks(output, l);
    }
}
