/*
 * Shows leak suspects as a retained-bytes table. It reuses the request check and parser inherited
 * from ReferenceGraphProvider and replaces only the panel that displays the result.
 */
package com.hp.jmeter.graph2;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.base.lib.chart.data.GraphReader;

public final class LeakSuspectsProvider extends ReferenceGraphProvider {
	private static String[] texts =
	{ decode(toChars("")), "Leak Suspects" };
	private static final String[] labels =
	{ Strings.get("Retained Bytes") };
	private static final String[] values =
	{ decode(toChars("")) };

	public LeakSuspectsProvider() {
		// Name from texts[1], second argument texts[0], first column label from labels[0].
		super(texts[1], texts[0], labels[0], " ");//$NON-NLS-1$
	}

	@Override
	public ControlPanel createSerializer(final SourceAdapter source, final Context config) {
		// An unaccepted source yields null, with no placeholder panel.
		if(!acceptsRequest(source)) {
			return null;
		}

		// The inherited createParser must return a GraphReader here; anything else fails the cast
		// with ClassCastException.
		final GraphReader reader = (GraphReader) createParser(source, config);
		return new StagePanel(getName(), reader, labels, values, 0);
	}

	// The class's strings are stored XOR-encoded and decoded on class load.
	private static char[] toChars(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length == 1) {
			// Only a one-character array gets this extra XOR with 0x48.
			chars[0] ^= 0x48;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		int index = 0;
		while (index < chars.length) {
			final int key;
			// The key depends on position mod 5: index 3 uses 100 and index 4 uses 72.
			switch (index % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 100;
				break;
			default:
				key = 72;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		return new String(chars).intern();
	}
}
