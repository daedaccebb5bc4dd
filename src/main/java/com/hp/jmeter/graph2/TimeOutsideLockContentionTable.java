package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Percentile;
import com.hp.jmeter.binary.TimingStats2;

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
				separator = " / ";
				break;
			}
			done = 0;
		}
	}
	
	public TimeOutsideLockContentionTable(final Graph graph) {
		super(0, 1);
		final int guard = AbstractProvider.gone;
		final TimingStats2[] timings = graph.getNodes();
		final boolean hasOption = graph.hasFlag(Graph.CONTENTION);
		final int n = timings.length;
		final long[] array = new long[n];
		final long[] array2 = new long[n];
		long n3 = Long.MIN_VALUE;
		long n4 = Long.MIN_VALUE;
		int i = 0;
		while (i < n) {
			final TimingStats2 timingStats2 = timings[i];
			final Percentile percentile = timingStats2.getSampler().getInfo();
			final float share = 1.0F - percentile.getShareA() - percentile.getShareB() - percentile.getShareC() - percentile.getShareD();
			long net = (long) ((timingStats2.getValueE() - (hasOption ? timingStats2.getValueG() : 0L) - timingStats2.getValueC()) * share + 0.5F);
			long gross = net;
			if (guard == 0) {
				if (gross < 0L) {
					net = 0L;
				}
				gross = (long) (timingStats2.getValueE() * share + 0.5F);
			}
			final long grossValue = gross;
			int cmp = net < n3 ? -1 : net == n3 ? 0 : 1;
			update: {
				long candidate;
				if (guard == 0) {
					if (cmp > 0) {
						n3 = net;
					}
					candidate = grossValue;
					if (guard != 0) {
						n4 = candidate;
						break update;
					}
					cmp = candidate < n4 ? -1 : candidate == n4 ? 0 : 1;
				}
				if (cmp > 0) {
					candidate = grossValue;
					n4 = candidate;
				}
			}
			array[i] = net;
			array2[i] = grossValue;
			i++;
			if (guard != 0) {
				break;
			}
		}
		final int length = format(n3).length();
		final int length2 = format(n4).length();
		final Chunk[] array4 = new Chunk[n];
		int n25 = 0;
		int n6 = 0;
		int slots;
		while (true) {
			if (n6 < n) {
				final TimingStats2 timingStats2 = timings[n6];
				final long n28 = array[n6];
				final long n29 = array2[n6];
				if (guard == 0) {
					slots = n29 < 20L ? -1 : n29 == 20L ? 0 : 1;
					if (guard != 0) {
						break;
					}
					// only entries above the minimum gross value get a labelled chunk
					if (slots > 0) {
						final StringBuffer buffer = new StringBuffer(length + length2 + 3);
						buffer.append(padLeft(length, format(n28)));
						buffer.append(separator);
						buffer.append(padRight(length2, format(n29)));
						final long ratio = 1000L * n28 / n29;
						array4[n25++] = new Chunk(timingStats2.getSampler(), ratio, buffer.toString());
					}
					n6++;
				}
				if (guard == 0) {
					continue;
				}
			}
			slots = n25;
			break;
		}
		final Chunk[] array5 = new Chunk[slots];
		System.arraycopy(array4, 0, array5, 0, n25);
		new Sorter().sort(array5, n25);
		this.setChunks(array5, n25);
	}
	
	@Override
	public boolean hasLabels() {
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
