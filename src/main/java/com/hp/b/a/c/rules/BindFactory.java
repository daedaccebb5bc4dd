package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.source.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.EntryListView;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context2;

class BindFactory extends BaseMatcher {
	private final static String description = com.hp.analysis.core.util.Strings.text(decodeString(toXorChars("")));

	private final static String[] aliases = {
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))),
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))),
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))),
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))),
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))),
		com.hp.analysis.core.util.Strings.text(decodeString(toXorChars(""))) };

	private final static String[] labels = {
		decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")),
		decodeString(toXorChars("")), decodeString(toXorChars("")) };

	private Mask attributeFilter = new Mask();

	private static String[] keys;
	static {
		keys = (new String[] {
				BindFactory.decodeString(BindFactory.toXorChars("")),
				BindFactory.decodeString(BindFactory.toXorChars("")) });
	}

	protected BindFactory() {
		super(keys[0], description);
		Mask m1 = attributeFilter;
		m1.setFlag(21, 65536L);
		m1.setFlag(22, 65536L);
		m1.setFlag(23, 65536L);
	}

	@Override
	public Mask[] getFilters() {
		Mask[] arr = { attributeFilter };
		return arr;
	}

	@Override
	public boolean matches(PageSource source) {
		if (source == null) {
			return false;
		}

		if (source.hasMask(attributeFilter)) {
			return true;
		}

		return false;
	}

	@Override
	public ControlPanel createExpression(PageSource source) {
		BaseReader baseReader = createNode(source);
		ControlPanel view = new EntryListView(getContext(), (ValueCollector) baseReader, aliases, labels);

		view.setCount(source.getCount());
		view.setOffset(source.getOffset());

		return view;
	}

	@Override
	public BaseReader createNode(PageSource source) {
		ValueCollector reader = new ValueCollector(source);
		return reader;
	}

	@Override
	public boolean matchesPair(Config left, Config right) {
		return false;
	}

	@Override
	public ControlPanel createPlan(SourceAdapter left, SourceAdapter right, Context2 context) {
		assert false : keys[1];
		return null;
	}

	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		do {
			if (ac.length >= 2)
				return ac;
		} while (ac.length == 0);
		ac[0] ^= 0x14;
		return ac;
	}

	// Reverses the XOR encoding of the class's string literals.
	private static String decodeString(char ac[]) {
		int i = ac.length;
		for (int j = 0; j < i;) {
			int key;
			switch (j % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 20;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
			j++;
		}
		return (new String(ac)).intern();
	}
}
