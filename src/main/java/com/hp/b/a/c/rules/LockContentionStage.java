/*
 * Builds a sorted list of chunks from indexed counter 29 of a page source and rebuilds it whenever
 * that counter changes. Only methods with a positive count that are not varargs are kept.
 * Construction attaches, fills once and then subscribes, and dispose unsubscribes.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;

class LockContentionStage extends Stage {
    private PageSource store;

    private MaskBuilder counter;

    LockContentionStage(PageSource store) {
        super(0);
        this.store = store;
        counter = new MaskBuilder();
        counter.add(29);
        attach(store, counter);
        update(counter);
        store.addListener(this, counter);
    }

    @Override
    public void update(MaskBuilder counter) {
        IndexedCounter entries = store.getIndexedCounter(29);
        long[] list = entries.getValues();
        // The first pass only sizes the array: for values [5, 0, 3] where entry 2 is varargs,
        // length is 1.
        int length = 0;
        for(int i1 = 0; i1 < list.length; i1++)
        {
            MethodKey entry = entries.getEntry(i1);
            long count = list[i1];
            if(count <= 0L)
                continue;
            if(!entry.isVarargs())
                length++;
        }

        Chunk tally[] = new Chunk[length];
        long total = 0L;
        int i = 0;
        // The second pass applies the same two filters, so it fills exactly length slots and sums
        // only their counts, which is 5 in that example.
        for (int j = 0; j < list.length; j++) {
            long count = list[j];
            if (count > 0) {
                MethodKey node = entries.getEntry(j);
                if (!node.isVarargs()) {
                    tally[i++] = new Chunk(node, count);
                    total += count;
                }
            }

        }

        // The check runs only when assertions are enabled for LockContentionRule, not for this
        // class.
        if(!checksDisabled && i != length)
            throw new AssertionError();
        
        setTotal(total > 0L ? total : 1L);
        setMode(1);
        new Sorter().sort(tally, length);
        setChunks(tally, length);
    }

    static final boolean checksDisabled = !LockContentionRule.class.desiredAssertionStatus();

    @Override
    public void dispose() {
        this.store.removeListener(this);
    }

}
