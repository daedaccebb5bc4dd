package com.hp.jmeter.graph2;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.base.model.data.SeriesModel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context2;
import com.hp.jmeter.view.tables.SeriesTable;

public final class ScanRule extends SeriesFormatter {
	private static String[] texts =
	{ decode(toChars("")), decode(toChars("")) };
	private static final String[] labels2 =
	{ Strings.get(decode(toChars(""))) };
	private static final String[] values =
	{ decode(toChars("")) };

	public ScanRule() {
		super(texts[1], texts[0], labels2[0], " ");//$NON-NLS-1$
	}

	@Override
	public ControlPanel createSerializer(final SourceAdapter source, final Context2 config) {
		if(!acceptsRequest(source)) {
			return null;
		}

		final SeriesModel composite = (SeriesModel) createParser(source, config);
		final String colText = getName();

		return new SeriesTable(colText, composite, labels2, values, true);
	}

	// The class's strings are stored XOR-encoded and decoded on class load.
	private static char[] toChars(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x48;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		int index = 0;
		do {
			final int key;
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
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
