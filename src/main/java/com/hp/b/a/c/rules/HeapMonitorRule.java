/*
 * Decides whether a page source carries heap data and builds a reader and a table panel for it.
 * The constructor fills two masks once. matches accepts a non-null source that accepts either
 * mask, while createExpression and createNode branch only on the primary mask, giving a FastReader
 * with a StackedBytesPanel or a SlowReader with a ValuePanel. Both panels share one title, six
 * column names and six descriptions.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.FastReader;
import com.hp.profiler.analysis.metrics.data.SlowReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.StackedBytesPanel;
import com.hp.b.a.e.a.table.ValuePanel;
import com.hp.app.core.util.Strings;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * Matches a source that contains either of two masks. A source with the primary mask gets a fast reader and a merge
 * plan, any other matching source gets a slow reader and a value panel.
 */
class HeapMonitorRule extends BaseMatcher
{
	/**
	 * Primary mask, covering slot 1 and slots 2 through 9; only a source accepting it gets a
	 * FastReader.
	 */
	private Mask mask = new Mask();
	/**
	 * Fallback mask covering slot 1 and slots 11 and 12, built in the constructor.
	 */
	private Mask altMask;
	private static final String title = Strings.get("Heap Monitor");
	/**
	 * Passed to the panels together with columnDescriptions, so the two arrays stay aligned by
	 * index, six entries each.
	 */
	private static final String columnNames[] = {
			Strings.get("Heap Capacity"),
			Strings.get("Heap in Use"),
			Strings.get("Young Generation"),
			Strings.get("Old Generation"),
			Strings.get("Permanent Generation"),
			Strings.get("Garbage Collections")
	};
	private static final String columnDescriptions[] = {"Memory the heap can hold", "Memory in use in the heap",
			"Memory in use in the young generation", "Memory in use in the old generation",
			"Memory in use in the permanent generation", "Garbage collections in the period"};
    /**
     * strings[0] is the rule name handed to the superclass; strings[1] is used only as the
     * assertion message in createPlan.
     */
    private static String[] strings = new String[]{"Heap Monitor", decodeString(xorChars("")
    )};

	/**
	 * Constructor
	 */
	protected HeapMonitorRule()
	{
		super(strings[0], title);

		// Slot 1 gets the same value, 1L << 19 (524288), in both masks.
		mask.set(1, 1L << 19);
		// (3L << 32) | (1L << 16) sets bits 32, 33 and 16, giving 0x300010000; slots 3 and 7 use
		// (1L << 32) | (1L << 16), 0x100010000, which lacks bit 33.
		mask.set(5, (3L << 32) | (1L << 16));
		mask.set(4, (3L << 32) | (1L << 16));
		mask.set(3, (1L << 32) | (1L << 16));
		mask.set(2, (3L << 32) | (1L << 16));

		mask.set(9, (3L << 32) | (1L << 16));
		mask.set(8, (3L << 32) | (1L << 16));
		mask.set(7, (1L << 32) | (1L << 16));
		mask.set(6, (3L << 32) | (1L << 16));

		altMask = new Mask();

		altMask.set(1, 1L << 19);

		// Slots 11 and 12 take 0x100010000, the same value as slots 3 and 7.
		altMask.set(12, (1L << 32) | (1L << 16));
		altMask.set(11, (1L << 32) | (1L << 16));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.hp.b.a.c.rules.BaseMatcher#getMasks()
	 */
	@Override
    public Mask[] getMasks()
	{
		// A new array per call holding the two shared Mask objects, altMask first.
		return new Mask[] {altMask, mask};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#matches(com.hp.b.a.model.PageSource)
	 */
	@Override
	public boolean matches(PageSource source)
	{
		// A null source is rejected; the primary mask is tried first, then altMask, and either one
		// suffices.
		if (source != null && source.accepts(mask))
		{
			return true;
		}
		if (source != null && source.accepts(altMask))
		{
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#createExpression(com.hp.b.a.model.PageSource)
	 */
	@Override
	public ControlPanel createExpression(PageSource source)
	{
		// No null check here, so source must be non-null; a source that accepts only altMask, or
		// neither mask, takes the else branch.
		if (source.accepts(mask))
		{
			FastReader reader = createFastReader(source);
			StackedBytesPanel plan = new StackedBytesPanel(reader, title, columnNames, columnDescriptions);
			plan.setLabel(source.getLabel());
			plan.setDescription(source.getDescription());
			plan.setUnit(source.getUnit());
			return plan;
		}
		else
		{
			SlowReader reader = createSlowReader(source);
			ValuePanel plan = new ValuePanel(reader, title, columnNames, columnDescriptions);
			plan.setLabel(source.getLabel());
			plan.setDescription(source.getDescription());
			plan.setUnit(source.getUnit());
			return plan;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#createNode(com.hp.b.a.model.PageSource)
	 */
	@Override
	public BaseReader createNode(PageSource source)
	{
		// Same test as createExpression, so for a given source the reader type here agrees with
		// the panel type chosen there.
		if (source.accepts(mask))
		{
			return createFastReader(source);
		}
		return createSlowReader(source);
	}

	private FastReader createFastReader(PageSource source)
	{
		return new FastReader(source);
	}

	private SlowReader createSlowReader(PageSource source)
	{
		return new SlowReader(source);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#matchesPair(com.hp.b.a.model.Config, com.hp.b.a.model.Config)
	 */
	@Override
	public boolean matchesPair(Config first, Config second)
	{
		// Always false, so this rule never matches a pair of configs.
		return false;
	}

	public ControlPanel createPlan(SourceAdapter first, SourceAdapter second,
			Context context)
	{
		// With assertions enabled this throws AssertionError; otherwise null is returned.
		assert false : strings[1];
		return null;
	}

    /**
	 * First decoding step for string literals: a literal shorter than two characters has its only character keyed.
	 */
	private static char[] xorChars(String ch)
	{
		// toCharArray gives a fresh array, so the in-place XOR here and in decodeString never
		// alters the literal.
		char[] buf = ch.toCharArray();
		if (buf.length == 1)
			buf[0] ^= 0x5a;
		return buf;
	}

	/**
	 * XORs each character in place with one of five keys picked by its index modulo 5, so indexes
	 * 0 and 5 share a key, then interns the result.
	 */
	private static String decodeString(char[] buf)
	{
		for (int i = 0; i < buf.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 24;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 90;
					break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();
	}
}
