/*
 * Builds a sorted table of per-method net time, one Chunk per graph node, and records the sum of
 * all values as the table total. Net time is the node's E value minus its C value, and minus its G
 * value when the graph has Graph.CONTENTION. The result is scaled by the share left after four
 * percentile shares are removed, then rounded. dispose clears the chunks, and update ignores
 * masks.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Percentile;
import com.hp.jmeter.binary.Meter;

final class NetMethodTimeTable extends Stage
{
	public NetMethodTimeTable(final Graph graph) {
		super(16);
		final int guard = AbstractProvider.gone;
		final Meter[] timings = graph.getNodes();
		final boolean hasContention = graph.hasFlag(Graph.CONTENTION);
		final int length = timings.length;
		final Chunk[] chunks = new Chunk[length];
		long n = 0L;
		int i = 0;
		while (i < length) {
			final Meter meter = timings[i];
			final Percentile percentile = meter.getSampler().getInfo();
			// The share left after the four percentile shares; for example, shares summing to 0.25
			// leave 0.75.
			final float share = 1.0F - percentile.getShareA() - percentile.getShareB() - percentile.getShareC() - percentile.getShareD();
			// Adding 0.5 before the long cast rounds non-negative results half up. For example,
			// E=1000, G=200, C=100 with share 0.75 gives 700 × 0.75 + 0.5 = 525.5, which becomes
			// 525.
			long value = (long) ((meter.getValueE() - (hasContention ? meter.getValueG() : 0L) - meter.getValueC()) * share + 0.5F);
			long sum = value;
			long addend = 0L;
			if (guard == 0) {
				// negative values are clamped to zero
				if (sum < addend) {
					value = 0L;
				}
				chunks[i] = new Chunk(meter.getSampler(), value);
				// The clamped value is what is added to the total, so negative nets never reduce
				// it.
				sum = n;
				addend = value;
			}
			n = sum + addend;
			i++;
			if (guard != 0) {
				break;
			}
		}
		// Sorting happens after every chunk is filled, so the total is independent of the display
		// order.
		new Sorter().sort(chunks, length);
		this.setChunks(chunks, length);
		this.setTotal(n);
	}
	
	@Override
	public void update(final MaskBuilder maskBuilder) {
	}
	
	@Override
	public void dispose() {
		this.setChunks(null, 0);
	}
}
