/*
 * Builds per-call timing rows from a graph's meters, taking each meter's getValueF value. With the
 * OVERHEAD flag set and Context.rawMode off, each meter's getValueD value is subtracted and the
 * result is clamped at zero. Meters called more than once become Chunks keyed by sampler, with a
 * rate of 1000 times the time over the calls. The chunks are sorted and set on the Stage.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.context.Context;

final class SampleTimingSummary extends Stage
{
    public SampleTimingSummary(Graph graph) {
        // The first argument ORs 4 for SAMPLED, 16 for flag 16 and 48 for OVERHEAD outside raw
        // mode. A sampled graph with OVERHEAD and raw mode off gives 4 | 48 = 52; flag 16 adds
        // nothing then, since 48 already contains 16.
        super(((graph.hasFlag(Graph.SAMPLED)) ? 4 : 0) | ((graph.hasFlag(16)) ? 16 : 0)
                | ((graph.hasFlag(Graph.OVERHEAD) && !Context.rawMode) ? 48 : 0), 1 );
        
        Meter[] samples = graph.getNodes();
        // the deducted share is only taken off outside compact mode
        final boolean deductOverhead = graph.hasFlag(Graph.OVERHEAD) && !Context.rawMode;
            
        final Chunk[] result = new Chunk[ samples.length ];
        int rows = 0;
        
        long maxTime = Long.MIN_VALUE;
        long maxCalls = Long.MIN_VALUE;
        
        for(int i=0; i < samples.length; i++) {
            Meter stat = samples[i];
            long time = stat.getValueF();
            // The second pass repeats this same deduction; if the two differ, a printed value
            // could be wider than the width measured here.
            if(deductOverhead) {
                time -= stat.getValueD();
                // Clamping stops a getValueD value above getValueF from giving a negative time: 30
                // minus 45 becomes 0, not -15.
                if(time < 0)
                    time = 0;
            }
            long calls = stat.getCount();
            if(time > maxTime)
                maxTime = time;
            if(calls > maxCalls)
                maxCalls = calls;
        }
        // The widths come from the adjusted maxima, so they fit the values the second pass prints.
        int timeWidth = format(maxTime).length();
        int callsWidth = format(maxCalls).length();
        
        
        for(int i=0; i < samples.length; i++) {
            final Meter stat = samples[i];
            long time = stat.getValueF();
            if(deductOverhead) {
                time -= stat.getValueD();
                if(time < 0)
                    time = 0;
            }
            long calls = stat.getCount();
            // Only meters with more than one call get a row, which also rules out division by zero
            // below.
            if(calls > 1) {
                StringBuffer buff = new StringBuffer(timeWidth + callsWidth + 3);
                buff.append(padLeft(timeWidth, format(time)));
                buff.append(separator);
                buff.append(padRight(callsWidth, format(calls)));
                // Multiplying first keeps precision: a time of 90 over 3 calls gives 1000*90/3 =
                // 30000.
                long rate = 1000 * time / calls;
                result[rows++] = new Chunk(stat.getSampler(), rate, buff.toString());
            }
        }
        
        // Only the first rows entries are sorted and stored; the unused slots after them stay
        // null.
        new Sorter().sort( result, rows );
        setChunks( result, rows );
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
        // Passing null and zero releases the rows built by the constructor.
        setChunks(null, 0);
    }
    /**
     * The three characters here match the +3 in the buffer capacity.
     */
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
