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
		final Chunk[] finds = new Chunk[N];
		long completion = 0;
		for(int i = 0;i < N;i++) {
			final TimingStats2 my = stats[i];
			final long count = my.getValueB();
			finds[i] = new Chunk(my.getSampler(), count);
			completion += count;
		}

		new Sorter().sort(finds, N);
		setChunks(finds, N);
		setTotal(completion);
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
	public void update(final MaskBuilder startTime) {
	}
}
