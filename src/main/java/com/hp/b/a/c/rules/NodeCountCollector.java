/*
 * Builds a sorted table of node counts from one long-list counter of a page source, chosen by the
 * index given at construction, and rebuilds it whenever that counter changes. Every entry with a
 * positive count is kept.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.model.LongListCounter;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.core.metrics.model.NodeCount;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.core.metrics.model.NodeCountTable;

class NodeCountCollector extends NodeCountTable {
    PageSource store;
    int counterIndex;

    NodeCountCollector(PageSource store, int counterIndex) {
        super(0);
        this.store = store;
        this.counterIndex = counterIndex;
        
        MaskBuilder counter = new MaskBuilder();
        counter.add(counterIndex);
        attach(store, counter);
        // Filling before subscribing gives the table its first contents at once, and later changes
        // arrive through update.
        update(counter);

        store.addListener(this, counter);
    }


    @Override
    public void update(MaskBuilder counter) {
        LongListCounter index = this.store.getLongCounter(counterIndex);
        long[] list = index.getValues();
        // max ends as the number of positive counts; for values [4, 0, 0, 2] it is 2, and the
        // second pass fills tally with those two nodes and a total of 6.
        int max = 0;
        for (int j = 0; j < list.length; j++) {
            Node entry = index.getEntry(j);
            long count = list[j];
            if (count > 0L) {
                max++;
            }
        }
        NodeCount[] tally = new NodeCount[max];
        long total = 0L;
        int i = 0;
        for (int j = 0; j < list.length; j++) {
            long count = list[j];
            if (count > 0L) {
                Node node = index.getEntry(j);
                tally[i++] = new NodeCount(node, count);
                total += count;
            }
        }
        if (!checksDisabled && i != max) {
            throw new AssertionError();
        }
        // A total of zero, as when every count is 0, is reported as 1.
        setTotal(total > 0L ? total : 1L);
        new Sorter().sort(tally, max);
        setEntries(tally, max);
    }

    /**
     * Whether the size check runs depends on assertions for MethodCompilationByClassRule.
     */
    static final boolean checksDisabled = !MethodCompilationByClassRule.class.desiredAssertionStatus();

    @Override
    public void dispose() {
        this.store.removeListener(this);
    }
}
