/*
 * Builds a per-thread table with running, waiting and blocked times plus name, start and end, for
 * page sources that pass a three-entry mask. matches checks the source, and createNode wraps it in
 * a ValueCollector. createExpression lists the collector's entries in an EntryListView headed by
 * getLabel. Pair comparison is not offered: matchesPair returns false and createPlan only asserts.
 */
package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.EntryListView;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class ThreadHistogramRule extends BaseMatcher {
	private final static String title = com.hp.app.core.util.Strings.get("Thread Histogram");

	private final static String[] columnNames = {
		com.hp.app.core.util.Strings.get("Running"),
		com.hp.app.core.util.Strings.get("Waiting"),
		com.hp.app.core.util.Strings.get("Blocked"),
		com.hp.app.core.util.Strings.get("Thread"),
		com.hp.app.core.util.Strings.get("Start"),
		com.hp.app.core.util.Strings.get("End") };

	private final static String[] columnDescriptions = {
		"Time the thread was running", "Time the thread was waiting",
		"Time the thread was blocked on a lock", "Name of the thread",
		"When the thread started", "When the thread ended" };

	private Mask attributeFilter = new Mask();

	private static String[] keys;
	static {
		// keys[0] is the rule name sent to the superclass; keys[1] is used only as the assertion
		// message.
		keys = (new String[] {
				"Thread Histogram",
				ThreadHistogramRule.decodeString(ThreadHistogramRule.toXorChars("")) });
	}

	protected ThreadHistogramRule() {
		super(keys[0], title);
		// m1 aliases attributeFilter; entries 21, 22 and 23 are each set to 65536, a value with
		// only bit 16 set (1L << 16).
		Mask m1 = attributeFilter;
		m1.set(21, 65536L);
		m1.set(22, 65536L);
		m1.set(23, 65536L);
	}

	@Override
	public Mask[] getMasks() {
		return new Mask[] { attributeFilter };
	}

	@Override
	public boolean matches(PageSource source) {
		// A null source never matches; otherwise accepts decides.
		if (source == null) {
			return false;
		}

		if (source.accepts(attributeFilter)) {
			return true;
		}

		return false;
	}

	@Override
	public ControlPanel createExpression(PageSource source) {
		BaseReader baseReader = createNode(source);
		// The cast is valid only while createNode returns a ValueCollector.
		ControlPanel view = new EntryListView(getLabel(), (ValueCollector) baseReader, columnNames, columnDescriptions);

		// Only count and offset are copied; unlike the other rules' panels, no width is set.
		view.setCount(source.getCount());
		view.setOffset(source.getOffset());

		return view;
	}

	@Override
	public BaseReader createNode(PageSource source) {
		return new ValueCollector(source);
	}

	@Override
	public boolean matchesPair(Config left, Config right) {
		return false;
	}

	@Override
	public ControlPanel createPlan(SourceAdapter left, SourceAdapter right, Context context) {
		// With assertions enabled this throws AssertionError with keys[1]; otherwise it returns
		// null.
		assert false : keys[1];
		return null;
	}

	private static char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		do {
			// Arrays of any length but one return unchanged; a single character is XORed with
			// 0x14.
			if (ac.length != 1)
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
			// The key cycles by index mod 5: index 0 uses 101, index 3 uses 61, and index 5 wraps
			// back to 101.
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
