/*
 * Offers an allocated-objects table view for one source or for a comparison of two. A data set or
 * source is accepted when it carries allocated stats, or failing that, when its graph has flag
 * 1032. createParser picks between two table types on that same test. createSerializer wraps the
 * chosen table in a StagePanel, or a PlaceholderPanel when context.showEmpty is set.
 * matchesEntries gates createPlan, which pairs two tables in a PairedReader under a "Compared: "
 * title, and all panels share the static labels and descriptions arrays.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.core.gui.panels.table.PlaceholderPanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;

public final class AllocatedObjectsProvider extends AbstractProvider
{
	private static final String[] labels;
	private static final String[] descriptions;
	/**
	 * Index 0 prefixes comparison titles, index 1 is the constructor's second argument, and index
	 * 2 is the provider title.
	 */
	private static String[] strings = { "Compared: ", decodeString(decodeChars("")), "Allocated Objects" };
	static {
		labels = new String[] { Strings.get("Objects") };
		descriptions = new String[] { decodeString(decodeChars("")) };
	}
	
	public AllocatedObjectsProvider() {
		super(AllocatedObjectsProvider.strings[2], AllocatedObjectsProvider.strings[1], AllocatedObjectsProvider.labels[0], " ");
	}
	
	/**
	 * Decided in order: null is rejected while AbstractProvider.gone is zero, a non-null
	 * getTertiary() accepts at once, and otherwise the report's flag decides.
	 */
	public boolean acceptsDataSet(final ReportParser parser) {
		final int guard = AbstractProvider.gone;
		ReportParser current = parser;
		if (guard == 0) {
			if (current == null) {
				return false;
			}
			current = parser;
		}
		if (guard == 0) {
			if (current.getTertiary() != null) {
				return true;
			}
			current = parser;
		}
		// This fallback is reached only when getTertiary() is null, and a null report is then
		// rejected. For example, a parser with no tertiary data whose report has flag 1032 is
		// still accepted.
		Graph report = current.getReport();
		if (guard == 0) {
			if (report == null) {
				return false;
			}
			report = parser.getReport();
		}
		boolean hasOption = report.hasFlag(1032);
		if (guard != 0) {
			return hasOption;
		}
		if (hasOption) {
			return true;
		}
		hasOption = false;
		return hasOption;
	}
	
	/**
	 * Mirrors acceptsDataSet for a single source: allocated stats accept at once, otherwise the
	 * root graph's flag 1032 decides, and a null root is rejected.
	 */
	@Override
	public boolean acceptsRequest(final SourceAdapter request) {
		final int guard = AbstractProvider.gone;
		SourceAdapter current = request;
		if (guard == 0) {
			if (current == null) {
				return false;
			}
			current = request;
		}
		if (guard == 0) {
			if (current.getAllocatedStats() != null) {
				return true;
			}
			current = request;
		}
		Graph root = current.getRoot();
		if (guard == 0) {
			if (root == null) {
				return false;
			}
			root = request.getRoot();
		}
		boolean hasOption = root.hasFlag(1032);
		if (guard != 0) {
			return hasOption;
		}
		if (hasOption) {
			return true;
		}
		hasOption = false;
		return hasOption;
	}
	
	@Override
	public BaseReader createParser(final SourceAdapter sourceAdapter, final Context context) {
		// Uses the same test as the first acceptance branch. A source accepted only through flag
		// 1032 gets an AllocatedObjectsByMethodTable, and one with allocated stats gets a
		// DistributionSummary. Both are cast to CountTable by the callers.
		if (sourceAdapter.getAllocatedStats() != null) {
			return new DistributionSummary(sourceAdapter);
		}
		return new AllocatedObjectsByMethodTable(sourceAdapter);
	}
	
	@Override
	public ControlPanel createSerializer(final SourceAdapter request, final Context context) {
		AllocatedObjectsProvider provider = this;
		SourceAdapter current = request;
		if (AbstractProvider.gone == 0) {
			// A rejected source gives a placeholder only when context.showEmpty is set; otherwise
			// null is returned and the caller must handle it.
			if (!provider.acceptsRequest(current)) {
				if (context.showEmpty) {
					return new PlaceholderPanel(this.getLabel(), "", AllocatedObjectsProvider.labels, AllocatedObjectsProvider.descriptions);
				}
				return null;
			}
			provider = this;
			current = request;
		}
		final CountTable table = (CountTable)provider.createParser(current, context);
		return new StagePanel(this.getLabel(), table, AllocatedObjectsProvider.labels, AllocatedObjectsProvider.descriptions, 0);
	}
	
	@Override
	public boolean matchesEntries(final ReportParser parser, final ReportParser parser2) {
		final int guard = AbstractProvider.gone;
		boolean accepted = this.acceptsDataSet(parser);
		if (guard == 0) {
			if (!accepted) {
				return false;
			}
			accepted = this.acceptsDataSet(parser2);
		}
		if (guard != 0) {
			return accepted;
		}
		if (accepted) {
			return true;
		}
		accepted = false;
		return accepted;
	}
	
	@Override
	public ControlPanel createPlan(final SourceAdapter sourceAdapter, final SourceAdapter sourceAdapter2, final Context context) {
		// Each side may get a different table type, since createParser decides per source. Pairing
		// therefore relies only on both being CountTables.
		final PairedReader mergedReader = new PairedReader((CountTable)this.createParser(sourceAdapter, context), (CountTable)this.createParser(sourceAdapter2, context));
		final StringBuilder sb = new StringBuilder();
		sb.append(AllocatedObjectsProvider.strings[0]).append(this.getLabel());
		return new StagePanel(sb.toString(), mergedReader, AllocatedObjectsProvider.labels, AllocatedObjectsProvider.descriptions, 0);
	}
	
	// XORs the first character of a one-character constant
	private static char[] decodeChars(final String s) {
		char[] charArray = s.toCharArray();
		char[] current = charArray;
		int length;
		char[] result;
		do {
			length = current.length;
			result = charArray;
			if (length >= 2 || length == 0) {
				return result;
			}
			charArray = result;
			current = result;
		} while (length == 0);
		result = charArray;
		current[0] ^= 0x19;
		return result;
	}
	
	// XORs every character with a five-byte repeating key
	private static String decodeString(final char[] array) {
		final int length = array.length;
		int i = 0;
		int limit = length;
		final char[] buffer = array;
		int done;
		if (length == 1) {
			done = 0;
		} else {
			done = 1;
		}
		while (true) {
			if (done != 0) {
				if (limit <= i) {
					return new String(buffer).intern();
				}
				done = 0;
				continue;
			}
			char[] target = buffer;
			int position = i;
			while (true) {
				final char c = target[position];
				int key;
				// The key cycles with i % 5; index 6 gives 6 % 5 = 1 and uses key 58. Each
				// character is changed exactly once, and the result is interned.
				switch (i % 5) {
					case 0:
						key = 104;
						break;
					case 1:
						key = 58;
						break;
					case 2:
						key = 112;
						break;
					case 3:
						key = 121;
						break;
					default:
						key = 25;
						break;
				}
				target[position] = (char) (c ^ key);
				i++;
				if (limit != 0) {
					done = 1;
					break;
				}
				target = buffer;
				position = limit;
			}
		}
	}
}
