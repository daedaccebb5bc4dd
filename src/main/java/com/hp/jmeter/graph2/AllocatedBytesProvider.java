/*
 * Offers an allocated-bytes table view over profiling data, for one source or for two sources
 * compared side by side. acceptsRequest and acceptsDataSet decide whether the view applies.
 * createSerializer turns the AllocatedBytesTable from createParser into a StagePanel, or into a
 * PlaceholderPanel when the data is missing and context.showEmpty is set. matchesEntries needs
 * both data sets to pass before createPlan pairs two tables in a PairedReader. The static labels
 * and descriptions arrays are shared by every panel this class builds.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.core.gui.panels.table.PlaceholderPanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;

public final class AllocatedBytesProvider extends AbstractProvider
{
	/**
	 * One-element column header array, looked up through Strings.get; element 0 also becomes the
	 * provider's column label in the constructor.
	 */
	private static final String[] labels;
	private static final String[] descriptions;
	/**
	 * Index 0 prefixes comparison titles in createPlan, index 1 is the constructor's second
	 * argument, and index 2 is the provider title.
	 */
	private static String[] strings = { "Compared: ", decodeString(decodeChars("")), "Allocated Bytes" };
	static {
		labels = new String[] { Strings.get("Bytes") };
		descriptions = new String[] { decodeString(decodeChars("")) };
	}
	
	public AllocatedBytesProvider() {
		// The meaning of each argument is defined by AbstractProvider; only the values chosen here
		// come from this class.
		super(AllocatedBytesProvider.strings[2], AllocatedBytesProvider.strings[1], AllocatedBytesProvider.labels[0], " ");
	}
	
	/**
	 * Accepts a data set only when getTertiary() returns non-null. The null check runs only while
	 * AbstractProvider.gone is zero, so a caller must not pass null when it is non-zero.
	 */
	public boolean acceptsDataSet(final ReportParser parser) {
		ReportParser current = parser;
		if (AbstractProvider.gone == 0) {
			if (current == null) {
				return false;
			}
			current = parser;
		}
		if (current.getTertiary() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean acceptsRequest(final SourceAdapter request) {
		SourceAdapter current = request;
		if (AbstractProvider.gone == 0) {
			if (current == null) {
				return false;
			}
			current = request;
		}
		if (current.getAllocatedStats() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public BaseReader createParser(final SourceAdapter request, final Context context) {
		// Always an AllocatedBytesTable; createSerializer and createPlan cast the result to
		// CountTable, so any replacement must remain a CountTable.
		return new AllocatedBytesTable(request);
	}
	
	@Override
	public ControlPanel createSerializer(final SourceAdapter request, final Context context) {
		AllocatedBytesProvider provider = this;
		SourceAdapter current = request;
		if (AbstractProvider.gone == 0) {
			// An unusable source yields a placeholder with the same label and headers only when
			// context.showEmpty is set; otherwise the caller receives null and must handle it.
			if (!provider.acceptsRequest(current)) {
				if (context.showEmpty) {
					return new PlaceholderPanel(this.getLabel(), "", AllocatedBytesProvider.labels, AllocatedBytesProvider.descriptions);
				}
				return null;
			}
			provider = this;
			current = request;
		}
		final CountTable table = (CountTable)provider.createParser(current, context);
		return new StagePanel(this.getLabel(), table, AllocatedBytesProvider.labels, AllocatedBytesProvider.descriptions, 0);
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
		final PairedReader mergedReader = new PairedReader((CountTable)this.createParser(sourceAdapter, context), (CountTable)this.createParser(sourceAdapter2, context));
		final StringBuilder sb = new StringBuilder();
		// The comparison title is strings[0] followed by the provider label, so it reads as the
		// prefix plus the single-view label.
		sb.append(AllocatedBytesProvider.strings[0]).append(this.getLabel());
		return new StagePanel(sb.toString(), mergedReader, AllocatedBytesProvider.labels, AllocatedBytesProvider.descriptions, 0);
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
		current[0] ^= 0x60;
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
				// The key is chosen by i % 5, so it cycles every five characters; index 7 gives 7
				// % 5 = 2 and uses key 40. The outer loop alternates an end check with one
				// character step, so each character is changed once before the interned string is
				// returned.
				switch (i % 5) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 104;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 25;
						break;
					default:
						key = 96;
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
