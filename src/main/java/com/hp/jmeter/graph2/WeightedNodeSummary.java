package com.hp.jmeter.graph2;

import com.hp.opcodes.MaskBuilder;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.jmeter.binary.TimingStats2;
import com.hp.jmeter.graph.SourceAdapter;

final class WeightedNodeSummary extends Stage {
	private SourceAdapter node;

	public WeightedNodeSummary(final SourceAdapter source) {
		super(0);
		node = source;

		final TimingStats2[] stats = node.getRoot().getNodes();
		final int N = stats.length;
		final Chunk[] chunks = new Chunk[N];
		long total = 0;
		for(int i = 0;i < N;i++) {
			final TimingStats2 my = stats[i];
			final long count = my.getValueB();
			chunks[i] = new Chunk(my.getSampler(), count);
			total += count;
		}

		new Sorter().sort(chunks, N);
		setChunks(chunks, N);
		setTotal(total);
	}

	@Override
	public void dispose() {
		node = null;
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
