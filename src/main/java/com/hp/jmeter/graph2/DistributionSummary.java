package com.hp.jmeter.graph2;

import com.hp.common.ui.model.table.CountEntry;
import com.hp.common.ui.model.table.CountEntrySorter;
import com.hp.common.ui.model.table.DistributionStage;
import com.hp.jmeter.binary.SampleCollector;
import com.hp.jmeter.binary.TimingStats;
import com.hp.jmeter.graph.SourceAdapter;

final class DistributionSummary extends DistributionStage
{
    
    public DistributionSummary( SourceAdapter sampler ) {
        super( sampler.getMidPoint() );
        this.sampler = sampler;
        
        SampleCollector[] list = sampler.getMidPoint().getCollectors();
        CountEntry[] result = new CountEntry[list.length];
        long total = 0;
        for(int i=0;i<list.length; i++) {
            long count = list[i].getCount();
            total += count;
            result[i] = new CountEntry(list[i].getTarget(), count);
        }
        new CountEntrySorter().sort( result, list.length );
        setItems( result, list.length );
        setTotal( total );
    }

    @Override
    protected long valueOf(TimingStats d) {
        return d.getCount();
    }

    @Override
    protected String label() {
        return separator;
    }

    
    @Override
    protected boolean isActive() {
        return sampler.getSource().hasFooterFlag();
    }

    private SourceAdapter sampler;

    static private  String separator = fix( "" ).intern();

    // XOR-decodes an obfuscated literal with a five-value key
    private static String fix(String s) {
        int[] key = {67, 54, 27, 22, 27};
        char[] chars = s.toCharArray();
        int i = 0;
        do
            chars[i] ^= key[i % 5];
        while(++i < chars.length);
        return new String(chars);
    }
}
