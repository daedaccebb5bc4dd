package com.hp.analyzer.core.metrics.nodes;

import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.PairCounter;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Sorter;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads the pair-keyed counter 31 of a page: its (class, method) rows with their counts,
 * largest first. The counter keys are "classIndex methodIndex".
 */
public class SummaryModel extends EntryModel {
    private static final int COUNTER = 31;

    private final PageSource page;

    public SummaryModel(PageSource page) {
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
        PairCounter counter = page.getPairCounter(COUNTER);
        Map counts = counter.getCounts();
        EntryCount[] rows;
        int count = 0;
        long sum = 0L;
        synchronized (counts) {
            rows = new EntryCount[counts.size()];
            for (Iterator it = counts.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                long value = ((Long) entry.getValue()).longValue();
                int space = key.indexOf(' ');
                try {
                    int node = Integer.parseInt(key.substring(0, space));
                    int method = Integer.parseInt(key.substring(space + 1));
                    rows[count++] = new EntryCount(counter.getEntry(node), counter.getSignature(method), value);
                    sum += value;
                } catch (RuntimeException malformed) {
                    // a key that is not two indices, or an index the catalog lacks: skipped
                }
            }
        }
        EntryCount[] kept = new EntryCount[count];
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
