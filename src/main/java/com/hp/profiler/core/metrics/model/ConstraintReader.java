/*
 * Keeps, for each time bucket of a page that carries counter 50, the bucket's total time and the
 * sum of that counter's values, in two parallel arrays. The constructor reads the buckets already
 * there and then registers for change notices, and each update resumes at the first bucket not yet
 * read.
 */
package com.hp.profiler.core.metrics.model;

import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.IndexMap;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.BaseReader;

/**
 * Follows the scalar counter 50 of a page through its time buckets: keeps each bucket's
 * time and reading (the sum of the bucket's values for the counter).
 */
public class ConstraintReader extends BaseReader {
    private static final int COUNTER = 50;

    private final PageSource page;
    private final MaskBuilder counter = new MaskBuilder();
    private int read;
    private long[] times = new long[16];
    private long[] values = new long[16];
    private int count;

    public ConstraintReader(PageSource page) {
        this.page = page;
        counter.add(COUNTER);
        attach(page, counter);
        update(counter);
        page.addListener(this, counter);
    }

    /**
     * Synchronized, so a change notice and another update cannot both advance read over the same
     * buckets.
     */
    @Override
    public synchronized void update(MaskBuilder changed) {
        page.prepare();
        Bucket[] buckets = page.getBuckets(read);
        IndexMap map = page.getIndexMap();
        for (int i = 0; i < buckets.length; i++) {
            // Counted before the accepts check, so a skipped bucket is not fetched again by the
            // next update.
            read++;
            if (!buckets[i].accepts(counter)) {
                continue;
            }
            ArrayCounter values = buckets[i].get(map, COUNTER);
            long sum = 0L;
            long[] all = values.getValues();
            for (int j = 0; j < all.length; j++) {
                sum += all[j];
            }
            add(buckets[i].getTotal(), sum);
        }
    }

    private void add(long time, long value) {
        if (count == times.length) {
            // Both arrays double together (16 slots become 32), which keeps each time at the same
            // index as its value.
            long[] t = new long[count * 2];
            long[] v = new long[count * 2];
            System.arraycopy(times, 0, t, 0, count);
            System.arraycopy(values, 0, v, 0, count);
            times = t;
            values = v;
        }
        times[count] = time;
        values[count] = value;
        count++;
    }

    @Override
    public void dispose() {
        page.removeListener(this);
    }
}
