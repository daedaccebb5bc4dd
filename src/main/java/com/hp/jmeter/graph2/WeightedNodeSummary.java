/*
 * Builds a sorted, totalled Stage from a source's root graph. Each Meter becomes a Chunk named by
 * its sampler and weighted by its B value. The sum of those values becomes the stage total.
 */
package com.hp.jmeter.graph2;

import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;

final class WeightedNodeSummary extends Stage {
	private SourceAdapter adapter;

	public WeightedNodeSummary(final SourceAdapter source) {
		super(0);
		adapter = source;

		// A source without a root throws NullPointerException here.
		final Meter[] stats = adapter.getRoot().getNodes();
		final int N = stats.length;
		final Chunk[] chunks = new Chunk[N];
		long total = 0;
		for(int i = 0;i < N;i++) {
			final Meter stat = stats[i];
			final long count = stat.getValueB();
			chunks[i] = new Chunk(stat.getSampler(), count);
			total += count;
		}

		// Sorting happens before setChunks; the total does not depend on order.
		new Sorter().sort(chunks, N);
		setChunks(chunks, N);
		setTotal(total);
	}

	@Override
	public void dispose() {
		// After this the stage holds no chunks and no source.
		adapter = null;
		setChunks(null, 0);
	}

	@Override
	public boolean hasLabels() {
		return false;
	}

	@Override
	public void update(final MaskBuilder builder) {
	}
}
