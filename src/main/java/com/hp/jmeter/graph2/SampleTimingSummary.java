package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.TimingStats2;
import com.hp.jmeter.context.Context2;

final class SampleTimingSummary extends Stage
{
    public SampleTimingSummary(Graph graph) {
        super(((graph.hasFlag(4)) ? 4 : 0) | ((graph.hasFlag(16)) ? 16 : 0)
                | ((graph.hasFlag(1048576) && !Context2.rawMode) ? 48 : 0), 1 );
        
        TimingStats2[] samples = graph.getTimings();
        // the deducted share is only taken off outside compact mode
        final boolean deductFailed = graph.hasFlag(1048576) && !Context2.rawMode;
            
        final Chunk[] result = new Chunk[ samples.length ];
        int total = 0;
        
        long maxCount = Long.MIN_VALUE;
        long maxValue = Long.MIN_VALUE;
        
        for(int i=0; i < samples.length; i++) {
            TimingStats2 stat = samples[i];
            long count = stat.getElapsedTotal();
            if(deductFailed) {
                count -= stat.getDeductionTotal();
                if(count < 0)
                    count = 0;
            }
            long value = stat.getCount();
            if(count > maxCount)
                maxCount = count;
            if(value > maxValue)
                maxValue = value;
        }
        int maxCountWidth = formatTime(maxCount).length();
        int maxValueWidth = formatTime(maxValue).length();
        
        
        for(int i=0; i < samples.length; i++) {
            final TimingStats2 stat = samples[i];
            long count = stat.getElapsedTotal();
            if(deductFailed) {
                count -= stat.getDeductionTotal();
                if(count < 0)
                    count = 0;
            }
            long value = stat.getCount();
            if(value > 1) {
                StringBuffer buff = new StringBuffer(maxCountWidth + maxValueWidth + 3);
                buff.append(pad(maxCountWidth, formatTime(count)));
                buff.append(separator);
                buff.append(padLeft(maxValueWidth, formatTime(value)));
                long rate = 1000 * count / value;
                result[total++] = new Chunk(stat.getSampler(), rate, buff.toString());
            }
        }
        
        new Sorter().sort( result, total );
        setChunks( result, total );
    }
    
    @Override
    public boolean isPreSorted() {
        return true;
    }
    
    @Override
    public void accept(MaskBuilder stack) {
        return;
    }

    @Override
    public void clearRows() {
        setChunks((Chunk[])null, 0);
    }
    private static String separator = fix("").intern();

    // XOR-decodes an obfuscated literal with a five-value key
    private static String fix(String s) {
        int[] key = {117, 35, 49, 14, 121};
        char[] chars = s.toCharArray();
        int i = 0;
        do
            chars[i] ^= key[i % 5];
        while(++i < chars.length);
        return new String(chars);
    }
}
