/*
 * Builds a breakdown of the adapter's live statistics by size. The constructor reads each
 * collector's name and size into a NamedValue, sums the sizes into the total, sorts the entries
 * and stores them in the base class. valueOf gives the per-object figure the base class asks for,
 * which is also the size. isActive follows whether the adapter's source is enabled. dispose drops
 * the adapter and clears the values, so isActive must not be called afterwards.
 */
package com.hp.jmeter.graph2;

final class SizePartitioner extends com.hp.common.core.chart.data.CollectorBreakdown
{
    private com.hp.jmeter.graph.SourceAdapter source;

    public SizePartitioner(com.hp.jmeter.graph.SourceAdapter h)
    {
        super(h.getLiveStats());
        source = h;
        com.hp.jmeter.binary.SampleCollector[] s = source.getLiveStats().getCollectors();

        int l = s.length;
        com.hp.common.core.chart.data.NamedValue[] a = new com.hp.common.core.chart.data.NamedValue[l];
        // The total is summed as a long; for example, sizes 1024 and 512 give 1536.
        long t = 0;

        for(int i = 0; i < l; i++)
        {
            long d = s[i].getSize();
            a[i] = new com.hp.common.core.chart.data.NamedValue(s[i].getName(), d);
            t += d;
        }

        // Only the first l entries are sorted, which here is the whole array, before setValues
        // receives them.
        new com.hp.profiler.analysis.metrics.data.Sorter().sort(a, l);
        setValues(a, l);
        setTotal(t);
    }

    @Override
    protected long valueOf(com.hp.jmeter.binary.ObjectStats rb)
    {
        return rb.getSize();
    }

    @Override
    public java.lang.String getLabel()
    {
        return label;
    }

    @Override
    protected boolean isActive()
    {
        return source.getSource().isEnabled();
    }

    @Override
    public void dispose()
    {
        super.dispose();
        source = null;
        // Setting null values with a length of 0 leaves nothing for the base class to read after
        // disposal.
        setValues(null, 0);
    }

    private static java.lang.String label;

    // Decodes the encoded label
    static
    {
        char[] a = "".toCharArray();
        for(int i = 0, end = a.length; i < end; i++)
        {
            a[i] ^= i % 5 == 0? 6: i % 5 == 1? 93: i % 5 == 2? 37: i % 5 == 3? 2: 32;
        }

        label = new String(a).intern();
    }
}
