/*
 * Builds a sorted table of per-node CPU values from a graph. Each node becomes one chunk of its
 * sampler and value A, and the values are summed into the stage total. The chunks are sorted
 * before the stage stores them. update does nothing, and dispose drops the chunk array.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Meter;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;

final class MethodCpuTable extends Stage {

    public MethodCpuTable(Graph g) {
        super(16);
        int flag = AbstractProvider.sentinel;
        Meter[] samples = g.getNodes();
        int count = samples.length;
        Chunk[] chunks = new Chunk[count];
        long total = 0L;
        int i = 0;
        while (i < count) {
            Meter sample = samples[i];
            chunks[i] = new Chunk(sample.getSampler(), sample.getValueA());
            total += sample.getValueA();
            i++;
            // A nonzero sentinel ends the loop after the first node.
            if (flag != 0) {
                break;
            }
        }
        // Sorting runs after the total is complete, and the same array is then handed to the stage
        // with count as its length.
        new Sorter().sort(chunks, count);
        setChunks(chunks, count);
        setTotal(total);
    }

    @Override
    public void update(MaskBuilder style) {
    }

    @Override
    public void dispose() {
        // Releases the chunk array by storing null with a length of zero.
        setChunks(null, 0);
    }
}
