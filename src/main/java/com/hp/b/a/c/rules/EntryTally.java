/*
 * Keeps a sorted table of three-part entries built from one counter of a page source, and rebuilds
 * it whenever that counter changes. Each update parses the counter's string keys into three
 * indices and resolves them to a node, a method key and a chain. The constructor fills the table
 * once and then subscribes, and dispose unsubscribes.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.model.ChainList;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.TripleCounter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.core.metrics.model.TripleEntry;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.core.metrics.model.TripleTable;

import java.util.Map;

class EntryTally extends TripleTable {
    PageSource store;
    int counterIndex;
    
    EntryTally(PageSource store, int counterIndex) {
        super(0);
        this.store = store;
        this.counterIndex = counterIndex;


        MaskBuilder counter = new MaskBuilder();
        counter.add(counterIndex);
        attach(store, counter);
        // The table is filled before the listener is added, so it holds data from the start and
        // not only after the first change.
        update(counter);


        store.addListener(this, counter);
    }

    @Override
    public void update(MaskBuilder counter) {
        TripleCounter entries = this.store.getTripleCounter(counterIndex);
        Object[] list = entries.getCounts().entrySet().toArray();
        int max = list.length;
        TripleEntry[] tally = new TripleEntry[max];
        // total is a field, so it must be reset here or each update would add to the previous sum.
        this.total = 0;
        int i = 0;
        for (int j = 0; j < max; j++) {
            Map.Entry entry = (Map.Entry) list[j];
            long count = (Long) entry.getValue();
            String key = (String) entry.getKey();
            // keys hold three space-separated indices
            int s1 = key.indexOf(" ");
            // For key "3 7 12", s1 is 1 and s2 is 3, giving k1 3, k2 7 and k3 12.
            int s2 = key.indexOf(" ",s1+1);
            // If a key has fewer than two spaces, indexOf returns -1 and substring throws a
            // StringIndexOutOfBoundsException, which is caught below and the entry dropped; a
            // non-numeric part is dropped the same way.
            try {
                int k1 = Integer.parseInt(key.substring(0, s1));
                int k2 = Integer.parseInt(key.substring(s1+1, s2));
                int k3 = Integer.parseInt(key.substring(s2+1));
                Node entryKey = entries.getEntry(k1);
                MethodKey method = entries.getSignature(k2);
                ChainList chain = entries.getField(k3);
            tally[i++] = new TripleEntry(entryKey, method, chain, count);
            this.total += count;
            } catch (IndexOutOfBoundsException e) {
                // skip
            } catch (NumberFormatException e) {
                // skip
            }
        }
        // When entries were dropped, the array is cut to the i filled slots so no nulls reach the
        // sorter or the table.
        if (i < max) {
            TripleEntry[] table = tally;
            tally = new TripleEntry[i];
            System.arraycopy(table, 0, tally, 0, i);
            max = i;
        }
        // An empty or all-zero counter still reports a total of 1.
        setTotal(this.total > 0L ? this.total : 1L);
        new Sorter().sort(tally,max);
        setEntries(tally);
    }

    @Override
    public void dispose() {
        this.store.removeListener(this);
    }
}
