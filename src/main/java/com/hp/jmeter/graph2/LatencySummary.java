/*
 * Turns a graph's meters into sorted per-call rows. A first pass finds the largest getValueG value
 * and the largest count, so each column gets one shared width. A second pass builds a Chunk for
 * each meter counted more than once, keyed by its sampler, with a rate of 1000 times the value
 * over the count. Rows are sorted and handed to the Stage; dispose clears them.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Meter;

final class LatencySummary extends Stage
{
    public LatencySummary(Graph graph) {
        super(16, 1);
        Meter[] samples = graph.getNodes();
        // The array has a slot for every meter, but only meters with a count above one fill one;
        // rows counts the filled slots.
        final Chunk[] result = new Chunk[ samples.length ];
        int rows = 0;
        
        // If the graph has no meters, both maxima stay at Long.MIN_VALUE and no rows are built.
        long maxDuration = Long.MIN_VALUE;
        long maxCount = Long.MIN_VALUE;
        
        for(int i=0; i < samples.length; i++) {
            Meter stat = samples[i];
            long duration = stat.getValueG();
            long count = stat.getCount();
            if(duration > maxDuration)
                maxDuration = duration;
            if(count > maxCount)
                maxCount = count;
        }
        // The widths come from the formatted maxima, so columns line up. If the largest duration
        // formats to six characters, every duration is left-padded to six.
        int maxDurationWidth = format(maxDuration).length();
        int maxCountWidth = format(maxCount).length();
        
        for(int i=0; i < samples.length; i++) {
            final Meter stat = samples[i];
            long duration = stat.getValueG();
            long count = stat.getCount();
            // Skipping counts of one or less also keeps the division below from ever dividing by
            // zero.
            if(count > 1) {
                // The capacity covers both padded columns plus the three characters of the
                // separator.
                StringBuffer buff = new StringBuffer(maxDurationWidth + maxCountWidth + 3);
                buff.append(padLeft(maxDurationWidth, format(duration)));
                buff.append(separator);
                buff.append(padRight(maxCountWidth, format(count)));
                // Multiplying before dividing keeps precision that integer division would drop:
                // duration 250 over count 4 gives 1000*250/4 = 62500.
                long rate = 1000 * duration / count;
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
        int[] key = {110, 82, 76, 118, 75};
        char[] chars = s.toCharArray();
        int i = 0;
        for(; i < chars.length; ++i)
            chars[i] ^= key[i % 5];
        return new String(chars);
    }
}
