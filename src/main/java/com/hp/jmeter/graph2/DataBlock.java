package com.hp.jmeter.graph2;

final class DataBlock extends com.hp.common.core.chart.data.SamplerBreakdown {

    @Override
    public boolean isInteractive() { return false; }

    @Override
    public void configure(com.hp.opcodes.MaskBuilder mb) { }

    public DataBlock(com.hp.jmeter.graph.SourceAdapter h) {
        super(2);
        source = h;

        com.hp.jmeter.binary.TimingStats2[] s = source.getRoot().getTimings();
        int l = s.length;
        com.hp.common.core.chart.data.SamplerValue[] a = new com.hp.common.core.chart.data.SamplerValue[l];
        long t = 0;

        for(int i = 0; i < l; i++) {
            com.hp.jmeter.binary.TimingStats2 s2 = s[i];
            long d = s2.getFirstValue() + s2.getSecondValue();
            a[i] = new com.hp.common.core.chart.data.SamplerValue(s2.getSampler(), d);
            t += d;
        }

        new com.hp.common.core.chart.data.SamplerValueSorter().sort(a, l);
        setValues(a, l);
        setTotal(t);
    }

    @Override
    public void dispose() {
        source = null;
    }

    private com.hp.jmeter.graph.SourceAdapter source;
}
