/*
 * Builds a three-column series from the buckets of a page source. Each row holds the counters for
 * columns 21, 22 and 23 together with the bucket total. The page field is a cursor: each update
 * asks getBuckets for buckets from it and advances it once per bucket returned, whether that
 * bucket is skipped or added. The constructor attaches, fills the series once, then registers as a
 * listener; dispose removes it.
 */
package com.hp.b.a.c.rules;

class ValueCollector extends com.hp.analyzer.core.metrics.nodes.SeriesModel {
    private com.hp.b.a.model.PageSource source;
    private int page;

    private com.hp.opcodes.MaskBuilder columns;
    private com.hp.b.a.model.ArrayCounter firstValue, secondValue, thirdValue;

    ValueCollector(com.hp.b.a.model.PageSource source) {
        super(3);
        this.source = source;
        page = 0;
        columns = new com.hp.opcodes.MaskBuilder();
        columns.add( 21 );
        columns.add( 22 );
        columns.add( 23 );
        attach(this.source, columns);
        update(columns);
        this.source.addListener(this, columns);
    }

    @Override
    public void update( com.hp.opcodes.MaskBuilder flags) {
        boolean progress = false;
        source.prepare();

        com.hp.b.a.model.Bucket[] buckets = this.source.getBuckets(page);
        com.hp.b.a.model.IndexMap map = source.getIndexMap();

        long sum;
        for (int i = 0; i < buckets.length; i++) {
            sum = buckets[i].getTotal();

            // skip a bucket from before the columns were collected
            if (! buckets[i].accepts(columns)) {
                // Skipped buckets also advance page.
                ++page;
                continue;
            }

            // When guard is nonzero, the fields keep the counters from an earlier row, or null
            // before any row, so that row's values repeat.
            if (BaseMatcher.guard == 0) {
                firstValue = buckets[i].get(map, 21);
                secondValue = buckets[i].get(map, 22);
                thirdValue = buckets[i].get(map, 23);
            }

            com.hp.b.a.model.ArrayCounter[] row = 
                new com.hp.b.a.model.ArrayCounter[] { firstValue, secondValue, thirdValue };

            addRow( sum, row);

            progress = true;
            ++page;
        }

        // refresh runs only when at least one row was added.
        if (progress) {
            refresh();
        }
   }

   @Override
   public com.hp.b.a.model.BaseCounter createResultType() {
        // The result type is the catalog entry for FIRST_OPCODE offset by 21, the first of the
        // three columns.
        return 
            source.getCatalog().lookup(com.hp.opcodes.Opcode.add( com.hp.b.a.model.PageSource.FIRST_OPCODE, 21 ));
    }

    @Override
    public void dispose() {
        source.removeListener(this);
    }
}
