/*
 * Builds an allocation breakdown from a source's allocated statistics. Each collector becomes a
 * NamedValue holding its name and count, the values are sorted and stored, and their counts are
 * summed into the total. valueOf measures an ObjectStats entry by its count, and isActive follows
 * the source's footer flag.
 */
package com.hp.jmeter.graph2;

import com.hp.common.core.chart.data.CollectorBreakdown;
import com.hp.common.core.chart.data.NamedValue;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.jmeter.binary.SampleCollector;
import com.hp.jmeter.binary.ObjectStats;
import com.hp.jmeter.graph.SourceAdapter;

final class DistributionSummary extends CollectorBreakdown
{
    
    public DistributionSummary( SourceAdapter source ) {
        // The superclass receives the same allocated statistics whose collectors are summarized
        // below.
        super( source.getAllocatedStats() );
        this.source = source;
        
        SampleCollector[] list = source.getAllocatedStats().getCollectors();
        NamedValue[] result = new NamedValue[list.length];
        // The total is summed in collector order before sorting, so counts 3, 5 and 2 give 10
        // whatever order the sort produces.
        long total = 0;
        for(int i=0;i<list.length; i++) {
            long count = list[i].getCount();
            total += count;
            result[i] = new NamedValue(list[i].getName(), count);
        }
        // Every one of the list.length slots is filled, so the full length is sorted and stored.
        new Sorter().sort( result, list.length );
        setValues( result, list.length );
        setTotal( total );
    }

    @Override
    protected long valueOf(ObjectStats d) {
        return d.getCount();
    }

    @Override
    public String getLabel() {
        return label;
    }

    
    @Override
    protected boolean isActive() {
        // Reads through the source kept by the constructor.
        return source.getSource().hasFooterFlag();
    }

    private SourceAdapter source;

    static private  String label = "Objects allocated";


    // XOR-decodes an encoded literal with a five-value key
    private static String fix(String s) {
        int[] key = {67, 54, 27, 22, 27};
        char[] chars = s.toCharArray();
        int i = 0;
        for(; i < chars.length; ++i)
            chars[i] ^= key[i % 5];
        return new String(chars);
    }
}
