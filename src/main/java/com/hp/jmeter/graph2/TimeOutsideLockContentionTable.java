/*
 * Builds a labelled table comparing each node's net time with its gross time. Net is computed as
 * in the net-time table and clamped at zero; gross is E scaled by the same remaining share. A
 * first pass stores both values and tracks their maxima to size the label columns. A second pass
 * emits a Chunk only for nodes whose gross exceeds 20, with value 1000·net/gross and a label "net
 * / gross". The chunks are then trimmed to the number emitted and sorted.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Percentile;
import com.hp.jmeter.binary.Meter;

final class TimeOutsideLockContentionTable extends Stage
{
	private static String separator;
	
	// XORs every character of the separator constant with a five-byte repeating key
	static {
		final char[] chars = "".toCharArray();
		final int length = chars.length;
		int i = 0;
		final int limit = length;
		final char[] buffer = chars;
		int done;
		if (length == 1) {
			done = 0;
		} else {
			done = 1;
		}
		while (true) {
			if (done == 0) {
				char[] target = buffer;
				int position = i;
				while (true) {
					final char c = target[position];
					int key;
					switch (i % 5) {
						case 0:
							key = 77;
							break;
						case 1:
							key = 81;
							break;
						case 2:
							key = 93;
							break;
						case 3:
							key = 102;
							break;
						default:
							key = 90;
							break;
					}
					target[position] = (char) (c ^ key);
					i++;
					if (limit != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				done = 1;
				continue;
			}
			if (limit <= i) {
				// Once every character has been processed, separator is set to " / ", which joins
				// the net and gross columns in every label.
				separator = " / ";
				break;
			}
			done = 0;
		}
	}
	
	public TimeOutsideLockContentionTable(final Graph graph) {
		super(0, 1);
		final int guard = AbstractProvider.gone;
		final Meter[] timings = graph.getNodes();
		final boolean hasContention = graph.hasFlag(Graph.CONTENTION);
		final int n = timings.length;
		final long[] nets = new long[n];
		final long[] grosses = new long[n];
		// Starting at Long.MIN_VALUE lets the first node always set both maxima.
		long maxNet = Long.MIN_VALUE;
		long maxGross = Long.MIN_VALUE;
		int i = 0;
		while (i < n) {
			final Meter meter = timings[i];
			final Percentile percentile = meter.getSampler().getInfo();
			final float share = 1.0F - percentile.getShareA() - percentile.getShareB() - percentile.getShareC() - percentile.getShareD();
			long net = (long) ((meter.getValueE() - (hasContention ? meter.getValueG() : 0L) - meter.getValueC()) * share + 0.5F);
			long gross = net;
			if (guard == 0) {
				if (gross < 0L) {
					net = 0L;
				}
				// Gross uses the same share and rounding as net but subtracts nothing, so for a
				// positive share it is at least the net value; for example, E=1000 with share 0.75
				// gives 750.
				gross = (long) (meter.getValueE() * share + 0.5F);
			}
			final long grossValue = gross;
			int cmp = net < maxNet ? -1 : net == maxNet ? 0 : 1;
			update: {
				long candidate;
				if (guard == 0) {
					if (cmp > 0) {
						maxNet = net;
					}
					candidate = grossValue;
					if (guard != 0) {
						maxGross = candidate;
						break update;
					}
					cmp = candidate < maxGross ? -1 : candidate == maxGross ? 0 : 1;
				}
				if (cmp > 0) {
					candidate = grossValue;
					maxGross = candidate;
				}
			}
			nets[i] = net;
			grosses[i] = grossValue;
			i++;
			if (guard != 0) {
				break;
			}
		}
		// The widths of the largest formatted values pad every label to aligned columns.
		final int netWidth = format(maxNet).length();
		final int grossWidth = format(maxGross).length();
		final Chunk[] chunks = new Chunk[n];
		int count = 0;
		int j = 0;
		int slots;
		while (true) {
			if (j < n) {
				final Meter meter = timings[j];
				final long net = nets[j];
				final long gross = grosses[j];
				if (guard == 0) {
					slots = gross < 20L ? -1 : gross == 20L ? 0 : 1;
					if (guard != 0) {
						break;
					}
					// only entries above the minimum gross value get a labelled chunk
					if (slots > 0) {
						// The capacity covers both padded numbers plus the three characters of
						// separator.
						final StringBuffer buffer = new StringBuffer(netWidth + grossWidth + 3);
						buffer.append(padLeft(netWidth, format(net)));
						buffer.append(separator);
						buffer.append(padRight(grossWidth, format(gross)));
						// The value is per mille: net 525 against gross 750 gives 1000 × 525 / 750
						// = 700. The gross > 20 test ensures the divisor is never zero.
						final long ratio = 1000L * net / gross;
						chunks[count++] = new Chunk(meter.getSampler(), ratio, buffer.toString());
					}
					j++;
				}
				if (guard == 0) {
					continue;
				}
			}
			slots = count;
			break;
		}
		// A right-sized array holds only the emitted chunks, since nodes with gross of 20 or less
		// leave gaps; with no meters, slots and count are both 0.
		final Chunk[] sized = new Chunk[slots];
		System.arraycopy(chunks, 0, sized, 0, count);
		new Sorter().sort(sized, count);
		this.setChunks(sized, count);
	}
	
	@Override
	public boolean hasLabels() {
		// Each chunk carries the "net / gross" text built in the constructor.
		return true;
	}
	
	@Override
	public void update(final MaskBuilder maskBuilder) {
	}
	
	@Override
	public void dispose() {
		this.setChunks(null, 0);
	}
}
