package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.FastReader;
import com.hp.profiler.analysis.metrics.data.SlowReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.MergePlan;
import com.hp.b.a.e.a.table.ValuePanel;
import com.hp.analyzer.core.util.Strings;
import com.hp.analyzer.core.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context2;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * Matches a source that contains either of two masks. A source with the primary mask gets a fast reader and a merge
 * plan, any other matching source gets a slow reader and a value panel.
 */
class PrimaryRule extends BaseMatcher
{
	private Mask mask = new Mask();
	private Mask altMask;
	private static final String ruleName = Strings.decode(decodeString(xorChars("")));
	private static final String keys[] = {
			Strings.decode(decodeString(xorChars(""))),
			Strings.decode(decodeString(xorChars(""))),
			Strings.decode(decodeString(xorChars(""))),
			Strings.decode(decodeString(xorChars(""))),
			Strings.decode(decodeString(xorChars(""))),
			Strings.decode(decodeString(xorChars("")))
	};
	private static final String messages[] = {decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars(""))};
    private static String[] strings = new String[]{decodeString(xorChars("")), decodeString(xorChars("")
    )};

	/**
	 * Constructor
	 */
	protected PrimaryRule()
	{
		super(strings[0], ruleName);

		mask.set(1, 1L << 19);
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
		if (source != null && source.contains(mask))
		{
			return true;
		}
		if (source != null && source.contains(altMask))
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
		if (source.contains(mask))
		{
			FastReader fw = createFastReader(source);
			MergePlan plan = new MergePlan(fw, ruleName, keys, messages);
			plan.setFirst(source.getSource());
			plan.setSecond(source.getRoot());
			plan.setMode(source.getMode());
			return plan;
		}
		else
		{
			SlowReader sw = createSlowReader(source);
			ValuePanel plan = new ValuePanel(sw, ruleName, keys, messages);
			plan.setFirst(source.getSource());
			plan.setSecond(source.getRoot());
			plan.setMode(source.getMode());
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
		if (source.contains(mask))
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
	 * @see com.hp.b.a.c.rules.BaseMatcher#matchesPair(com.hp.analyzer.core.model.Config, com.hp.analyzer.core.model.Config)
	 */
	@Override
	public boolean matchesPair(Config first, Config second)
	{
		return false;
	}

	public ControlPanel createPlan(SourceAdapter first, SourceAdapter second,
			Context2 context)
	{
		assert false : strings[1];
		return null;
	}

    /**
	 * First decoding step for string literals: a literal shorter than two characters has its only character keyed.
	 */
	private static char[] xorChars(String ch)
	{
		char[] buf = ch.toCharArray();
		if (buf.length < 2)
			buf[0] ^= 0x5a;
		return buf;
	}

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
