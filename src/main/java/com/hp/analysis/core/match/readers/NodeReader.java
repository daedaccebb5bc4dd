package com.hp.analysis.core.match.readers;

import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.TripleCounter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.core.metrics.model.TripleEntry;
import com.hp.profiler.core.metrics.model.TripleTable;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads the triple-keyed counter 28 of a page: its (class, method, stack trace) rows with
 * their counts, largest first. The counter keys are "classIndex methodIndex chainIndex".
 */
public class NodeReader extends TripleTable {
    private static final int COUNTER = 28;

    private final PageSource page;

    public NodeReader(PageSource page) {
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
        TripleCounter counter = page.getTripleCounter(COUNTER);
        Map counts = counter.getCounts();
        TripleEntry[] rows;
        int count = 0;
        long sum = 0L;
        synchronized (counts) {
            rows = new TripleEntry[counts.size()];
            for (Iterator it = counts.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                long value = ((Long) entry.getValue()).longValue();
                int first = key.indexOf(' ');
                int second = key.indexOf(' ', first + 1);
                try {
                    int node = Integer.parseInt(key.substring(0, first));
                    int method = Integer.parseInt(key.substring(first + 1, second));
                    int chain = Integer.parseInt(key.substring(second + 1));
                    rows[count++] = new TripleEntry(counter.getEntry(node), counter.getSignature(method),
                            counter.getField(chain), value);
                    sum += value;
                } catch (RuntimeException malformed) {
                    // a key that is not three indices, or an index the catalog lacks: skipped
                }
            }
        }
        TripleEntry[] kept = new TripleEntry[count];
        System.arraycopy(rows, 0, kept, 0, count);
        setTotal(sum > 0L ? sum : 1L);
        new Sorter().sort(kept, count);
        setEntries(kept);
    }

    @Override
    public void dispose() {
        page.removeListener(this);
    }
}
