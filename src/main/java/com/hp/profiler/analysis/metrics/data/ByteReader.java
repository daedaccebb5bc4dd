package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.PageSource;

/** Reads the byte amount a page keeps in counter 36, one value per bucket of the page. */
public class ByteReader extends DataSource {

    public ByteReader(PageSource source) {
        super(source, new int[] {36});
    }
}
