/*
 * Builds a sorted list of chunks from indexed counter 25 of a page, keeping only entries whose
 * count is positive and which are not varargs. The constructor attaches to the page, computes the
 * first result and then registers as a listener, so the page drives later updates. update makes
 * two passes over the counter: one to size the output array, one to fill it and sum the counts
 * into the stage total.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.app.core.util.Strings;
import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;

/**
 * Stage listing the non-varargs entries of counter 25 that have a positive
 * count, together with those counts.
 */
class MethodCompilationCountStage extends Stage {
	/** Label for the rule */
    private static final String label;

    PageSource model;

    static final boolean assertionsDisabled = !MethodCompilationCountRule.class.desiredAssertionStatus();

    /**
     * Listening starts only after the first update has filled the chunks.
     */
    MethodCompilationCountStage(PageSource parent) {
        super(0);
        model = parent;
        MaskBuilder flags = new MaskBuilder();
        flags.add(25);
        attach(model, flags);
        update(flags);
        model.addListener(this, flags);
    }

    @Override
    public void dispose() {
        // Detaches from the page that the constructor registered with.
        model.removeListener(this);
    }

    @Override
    public void update(MaskBuilder flags) {
        // A first pass counts qualifying entries so the chunk array has exactly the right length.
        int l = 0;

        IndexedCounter sample = model.getIndexedCounter(25);
        long values[] = sample.getValues();
        for (int pos_i = 0; pos_i < values.length; pos_i++) {
            MethodKey entry = sample.getEntry(pos_i);
            // This test must match the second pass exactly; if it kept fewer entries, the fill
            // would write past the end of the array.
            if ((values[pos_i] > 0) && 
     !entry.isVarargs())
                l++;
        }

        Chunk output[] = new Chunk[l];
        int pos = 0;
        long scale = 0L;
        for (int pos_i = 0; pos_i < values.length; pos_i++) {
            if (values[pos_i] > 0) {
                MethodKey entry = sample.getEntry(pos_i);
                if (!entry.isVarargs()) {
                    long count = values[pos_i];
                    output[pos++] = new Chunk(entry, count);
                    scale += count;
                }
            }
        }

        // Checks that both passes kept the same number of entries.
        if (!assertionsDisabled && pos != l)
            throw new AssertionError();
        // A zero sum is replaced by 1; for example, no qualifying entries gives scale 0 and a
        // total of 1.
        setTotal(scale <= 0L ? 1L : scale);

        new Sorter().sort(output, l);
        // Only the first l chunks are handed on, which here is the whole array.
        setChunks(output, l);
    }

    @Override
    public boolean isEnabled() {
        // Always reports itself enabled.
        return true;
    }

    static {
        String tmp = "";
        char[] a = tmp.toCharArray();
        for(int i = 0; i < a.length; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 0x4f;
                    break;

                case 1:
                    a[i] ^= 0x1c;
                    break;

                case 2:
                    a[i] ^= 0x52;
                    break;

                case 3:
                    a[i] ^= 0x01;
                    break;

                default:
                    a[i] ^= 0x56;
                    break;
            }
        }
        // The label comes from the localized string table.
        label = Strings.get("Methods compiled since the JVM started");
    }

    @Override
    public String getLabel() {
        return label;
    }
}
