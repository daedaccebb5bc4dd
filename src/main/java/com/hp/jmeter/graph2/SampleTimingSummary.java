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
        super(((graph.hasFlag(Graph.SAMPLED)) ? 4 : 0) | ((graph.hasFlag(16)) ? 16 : 0)
                | ((graph.hasFlag(Graph.OVERHEAD) && !Context2.rawMode) ? 48 : 0), 1 );
        
        TimingStats2[] samples = graph.getNodes();
        // the deducted share is only taken off outside compact mode
        final boolean deductFailed = graph.hasFlag(Graph.OVERHEAD) && !Context2.rawMode;
            
        final Chunk[] result = new Chunk[ samples.length ];
        int total = 0;
        
        long maxCount = Long.MIN_VALUE;
        long maxValue = Long.MIN_VALUE;
        
        for(int i=0; i < samples.length; i++) {
            TimingStats2 stat = samples[i];
            long count = stat.getValueF();
            if(deductFailed) {
                count -= stat.getValueD();
                if(count < 0)
                    count = 0;
            }
            long value = stat.getCount();
            if(count > maxCount)
                maxCount = count;
            if(value > maxValue)
                maxValue = value;
        }
        int maxCountWidth = format(maxCount).length();
        int maxValueWidth = format(maxValue).length();
        
        
        for(int i=0; i < samples.length; i++) {
            final TimingStats2 stat = samples[i];
            long count = stat.getValueF();
            if(deductFailed) {
                count -= stat.getValueD();
                if(count < 0)
                    count = 0;
            }
            long value = stat.getCount();
            if(value > 1) {
                StringBuffer buff = new StringBuffer(maxCountWidth + maxValueWidth + 3);
                buff.append(padLeft(maxCountWidth, format(count)));
                buff.append(separator);
                buff.append(padRight(maxValueWidth, format(value)));
                long rate = 1000 * count / value;
                result[total++] = new Chunk(stat.getSampler(), rate, buff.toString());
            }
        }
        
        new Sorter().sort( result, total );
        setChunks( result, total );
    }
    
    @Override
    public boolean hasLabels() {
        return true;
    }
    
    @Override
    public void update(MaskBuilder stack) {
        return;
    }

    @Override
    public void dispose() {
        setChunks(null, 0);
    }
    private static String separator = " / ";


    // XOR-decodes an encoded literal with a five-value key
    private static String fix(String s) {
        int[] key = {117, 35, 49, 14, 121};
        char[] chars = s.toCharArray();
        int i = 0;
        for(; i < chars.length; ++i)
            chars[i] ^= key[i % 5];
        return new String(chars);
    }
}
