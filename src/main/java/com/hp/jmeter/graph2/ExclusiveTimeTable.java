/*
 * Turns an adapter's root nodes into a two-column stage. Each meter becomes a chunk keyed by its
 * sampler, whose value is the sum of getValueF() and getValueH(). All values are added into the
 * total, and the chunks are sorted before they are stored. update does nothing, and the table
 * reports no labels.
 */
package com.hp.jmeter.graph2;

final class ExclusiveTimeTable extends com.hp.profiler.analysis.metrics.data.Stage {

    @Override
    public boolean hasLabels() { return false; }

    @Override
    public void update(com.hp.opcodes.MaskBuilder mb) { }

    public ExclusiveTimeTable(com.hp.jmeter.graph.SourceAdapter h) {
        super(2);
        source = h;

        com.hp.jmeter.binary.Meter[] s = source.getRoot().getNodes();
        int l = s.length;
        com.hp.profiler.analysis.metrics.data.Chunk[] a = new com.hp.profiler.analysis.metrics.data.Chunk[l];
        long t = 0;

        for(int i = 0; i < l; i++) {
            com.hp.jmeter.binary.Meter meter = s[i];
            // For a meter with getValueF() 120 and getValueH() 30, the chunk value is 150, and 150
            // is added to t.
            long d = meter.getValueF() + meter.getValueH();
            a[i] = new com.hp.profiler.analysis.metrics.data.Chunk(meter.getSampler(), d);
            t += d;
        }

        new com.hp.profiler.analysis.metrics.data.Sorter().sort(a, l);
        setChunks(a, l);
        setTotal(t);
    }

    @Override
    public void dispose() {
        // Only the adapter reference is dropped here; the stored chunks are left in place.
        source = null;
    }

    private com.hp.jmeter.graph.SourceAdapter source;
}
