/*
 * Provides an Objects by Class table built from a source's live statistics. createParser wraps the
 * source in a CountPartitioner, and createSerializer shows it in a StagePanel. createPlan pairs
 * two partitioners in a PairedReader to compare two sources side by side. matchesEntries allows
 * that comparison only when both reports have a primary data set.
 */
package com.hp.jmeter.graph2;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.core.gui.panels.table.PlaceholderPanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;

public final class ObjectsByClassProvider extends AbstractProvider {
	private static String[] texts =
	{ decode(toChars("")), "Objects by Class", decode(toChars("")) };
	private static final String[] labels =
	{ Strings.get("Objects") };
	private static final String[] values =
	{ decode(toChars("")) };

	public ObjectsByClassProvider() {
		super(texts[1], texts[0], labels[0], " ");//$NON-NLS-1$
	}

	/**
	 * Used by matchesEntries; a null report or a missing primary gives false.
	 */
	public boolean acceptsDataSet(final ReportParser report) {
		return (report != null) && (report.getPrimary() != null);
	}

	@Override
	public boolean acceptsRequest(final SourceAdapter source) {
		// Only live statistics are needed, unlike the call graph providers, which check flags on
		// the root graph.
		return (source != null) &&
				(source.getLiveStats() != null);
	}

	@Override
	public BaseReader createParser(final SourceAdapter source, final Context config) {
		return new CountPartitioner(source);
	}

	@Override
	public ControlPanel createSerializer(final SourceAdapter source,
			final Context config) {
		if (!acceptsRequest(source)) {
			// When the source is unusable, config.showEmpty chooses between an empty placeholder
			// panel with the same columns and null; config must be non-null on this path.
			return config.showEmpty ? new PlaceholderPanel(getName(), "",
					labels, values) : null;
		}

		final CountPartitioner table =
				(CountPartitioner) createParser(source, config);
		return new StagePanel(getName(), table, labels, values, 0);
	}

	@Override
	public boolean matchesEntries(final ReportParser left,
			final ReportParser right) {
		return acceptsDataSet(left) && acceptsDataSet(right);
	}

	@Override
	public ControlPanel createPlan(final SourceAdapter left,
			final SourceAdapter right, final Context context) {
		// Each side gets its own CountPartitioner, and PairedReader receives them left first.
		final CountPartitioner leftTable =
				(CountPartitioner) createParser(left, context);
		final CountPartitioner rightTable =
				(CountPartitioner) createParser(right, context);

		final PairedReader composite = new PairedReader(leftTable, rightTable);
		// texts[2] is prepended to the provider name with no separator added.
		return new StagePanel(texts[2] + getName(), composite, labels, values, 0);
	}

	// The class's strings are stored XOR-encoded and decoded on class load.
	private static char[] toChars(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length == 1) {
			// A one-character array is XOR-ed with 0x20 before decode; others pass unchanged.
			chars[0] ^= 0x20;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		int index = 0;
		while (index < chars.length) {
			final int key;
			// Indices 0 and 1 share key 54; indices 2, 3 and 4 use 16, 77 and 32.
			switch (index % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 32;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}
}
