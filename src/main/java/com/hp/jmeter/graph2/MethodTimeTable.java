/*
 * Builds a sorted time table from a graph's nodes, one chunk per node holding its sampler and a
 * time taken from value E. When the graph has the OVERHEAD flag and Context.rawMode is off, value
 * C is subtracted from each time and negative results are clamped to zero. The resulting times are
 * summed as the stage total.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.context.Context;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;

final class MethodTimeTable extends Stage {

    public MethodTimeTable(Graph g) {
        // Style bits are combined as follows: SAMPLED adds 4, flag 16 adds 16, and OVERHEAD
        // outside raw mode adds 48. For example, a sampled graph with overhead and rawMode off
        // gives 4 | 48 = 52.
        super(((g.hasFlag(Graph.SAMPLED) ? 4 : 0) | (g.hasFlag(16) ? 16 : 0)) | (!g.hasFlag(Graph.OVERHEAD) ? 0 : !Context.rawMode ? 48 : 0));
        int flag = AbstractProvider.sentinel;
        Meter[] sampleStats = g.getNodes();
        boolean useRaw = g.hasFlag(Graph.OVERHEAD);
        if (flag == 0) {
            // useRaw ends up true exactly when the subtraction below applies: OVERHEAD is set and
            // raw mode is off, the same condition as the 48 bit above.
            useRaw = useRaw && !Context.rawMode;
        }
        int length = sampleStats.length;
        Chunk[] chunks = new Chunk[length];
        long total = 0L;
        int i = 0;
        while (i < length) {
            Meter stats = sampleStats[i];
            long time = stats.getValueE();
            if (flag != 0) {
                break;
            }
            if (useRaw) {
                time -= stats.getValueC();
                // Clamping keeps each chunk time, and so the total, non-negative; for example, E =
                // 100 and C = 130 gives -30, which is stored as 0.
                if (time < 0L) {
                    time = 0L;
                }
            }
            chunks[i] = new Chunk(stats.getSampler(), time);
            total += time;
            i++;
        }
        new Sorter().sort(chunks, length);
        setChunks(chunks, length);
        setTotal(total);
    }

    @Override
    public void update(MaskBuilder style) {
    }

    @Override
    public void dispose() {
        setChunks(null, 0);
    }
}
