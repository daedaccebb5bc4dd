/*
 * Offers a lock-contention-per-CPU table view for graphs whose report or root carries the
 * Graph.CONTENTION flag, either alone or as a comparison of two. The acceptance methods read only
 * that flag. createSerializer and createPlan both build LockContentionPerCpuTable readers through
 * createParser and wrap them in a StagePanel. Its column header comes from Strings.get and its
 * description from strings[1]. matchesEntries requires both data sets to pass before a comparison
 * is built.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

public final class LockContentionPerCpuProvider extends AbstractProvider
{
	/**
	 * Header for the single table column, resolved once through Strings.get when the class is
	 * loaded.
	 */
	private static final String columnLabel;
	/**
	 * Index 0 prefixes comparison titles, index 1 is the column description, index 2 is the
	 * constructor's second argument, and index 3 is the provider title.
	 */
	private static String[] strings = { "Compared: ", decodeString(decodeChars("")), decodeString(decodeChars("")), "Lock Contention per CPU" };
	static {
		columnLabel = Strings.get("Contention per CPU");
	}
	
	public LockContentionPerCpuProvider() {
		super(LockContentionPerCpuProvider.strings[3], LockContentionPerCpuProvider.strings[2], LockContentionPerCpuProvider.columnLabel, " ");
	}
	
	/**
	 * Accepted only when the report exists and has Graph.CONTENTION. The null checks on the parser
	 * and the report run only while AbstractProvider.gone is zero.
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
		Graph report = current.getReport();
		if (guard == 0) {
			if (report == null) {
				return false;
			}
			report = parser.getReport();
		}
		boolean hasFlag = report.hasFlag(Graph.CONTENTION);
		if (guard != 0) {
			return hasFlag;
		}
		if (hasFlag) {
			return true;
		}
		hasFlag = false;
		return hasFlag;
	}
	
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
		Graph root = current.getRoot();
		if (guard == 0) {
			if (root == null) {
				return false;
			}
			root = request.getRoot();
		}
		boolean hasFlag = root.hasFlag(Graph.CONTENTION);
		if (guard != 0) {
			return hasFlag;
		}
		if (hasFlag) {
			return true;
		}
		hasFlag = false;
		return hasFlag;
	}
	
	@Override
	public BaseReader createParser(final SourceAdapter sourceAdapter, final Context context) {
		// Always a LockContentionPerCpuTable; both panel builders cast to that exact class, so the
		// return type must not change.
		return new LockContentionPerCpuTable(sourceAdapter);
	}
	
	@Override
	public ControlPanel createSerializer(final SourceAdapter request, final Context context) {
		LockContentionPerCpuProvider provider = this;
		SourceAdapter current = request;
		if (AbstractProvider.gone == 0) {
			// Unlike the allocation providers, this provider never returns a placeholder: an
			// unusable source always gives null, whatever context.showEmpty holds.
			if (!provider.acceptsRequest(current)) {
				return null;
			}
			provider = this;
			current = request;
		}
		final LockContentionPerCpuTable reader = (LockContentionPerCpuTable)provider.createParser(current, context);
		// The header and description arrays are rebuilt on each call rather than shared, so each
		// panel gets its own copies.
		return new StagePanel(this.getLabel(), reader, new String[] { LockContentionPerCpuProvider.columnLabel }, new String[] { LockContentionPerCpuProvider.strings[1] }, 0);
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
		// Builds one table per source with no acceptance check here, so callers are expected to
		// have both sources accepted.
		final PairedReader mergedReader = new PairedReader((LockContentionPerCpuTable)this.createParser(sourceAdapter, context), (LockContentionPerCpuTable)this.createParser(sourceAdapter2, context));
		return new StagePanel(LockContentionPerCpuProvider.strings[0] + this.getLabel(), mergedReader, new String[] { LockContentionPerCpuProvider.columnLabel }, new String[] { LockContentionPerCpuProvider.strings[1] }, 0);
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
		current[0] ^= 0x61;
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
				// The key cycles through five values by i % 5; index 9 gives 9 % 5 = 4 and takes
				// the default key 97. Each character is changed once, then the string is interned.
				switch (i % 5) {
					case 0:
						key = 127;
						break;
					case 1:
						key = 75;
						break;
					case 2:
						key = 59;
						break;
					case 3:
						key = 84;
						break;
					default:
						key = 97;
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
