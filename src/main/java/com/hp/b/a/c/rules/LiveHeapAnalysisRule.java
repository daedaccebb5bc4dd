package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * Matches a source that contains flag 36, provided the system property check in the constructor passed. Creates
 * neither readers nor plans.
 */
public class LiveHeapAnalysisRule extends BaseMatcher
{
	private Mask allowed = new Mask();
    private static final String title = Strings.get("Live Heap Analysis");
    private static final String description = Strings.get(decodeString(xorChars("")));
    private static String[] strings = new String[]{decodeString(xorChars("")), "java.version",
        "\\.", decodeString(xorChars("")),
                "Live Heap Analysis"};

	/**
	 * Constructor. Sets masks
	 */
	protected LiveHeapAnalysisRule()
	{
		super(strings[4], title);
		// isSupported reads strings, which class initialization has already filled. When it
		// returns false, flag 36 is never set.
		if (isSupported())
		{
			allowed.set(36, 1);
		}
	}

	/**
	 * Splits a system property and checks that its second part is at least 5.
	 */
	private static boolean isSupported()
	{
		// strings[2] is a regex for a literal dot. "1.8.0_292" splits into 1, 8 and 0_292, and the
		// 8 is used. For "11.0.2" or "17-ea", the first part is used with everything from its
		// first non-digit removed, giving 11 and 17.
		String property = System.getProperty(strings[1]);
		String[] parts = property.split(strings[2]);
		// A part without a leading digit makes parseInt throw NumberFormatException instead of
		// giving false.
		int part = Integer.parseInt(parts.length > 1 && parts[0].equals("1") ? parts[1] : parts[0].replaceAll("\\D.*", ""));

		if (part < 5)
		{
			return false;
		}
		return true;
	}

	public Object createInstance()
	{
		Object result = null;
		try
		{
			// Any failure, including a class that cannot be found, is printed to standard output
			// and null is returned.
			result = Class.forName(strings[3]).newInstance();
		}
		catch (Exception exc)
		{
			System.out.println(exc);
		}
		return result;
	}

	public Mask[] getMasks()
	{
		return new Mask[] {allowed};
	}

	public boolean matches(PageSource source)
	{
		return source != null && source.accepts(allowed);
	}

	public ControlPanel createExpression(PageSource source)
	{
		return null;
	}

	public BaseReader createNode(PageSource source)
	{
		return null;
	}

	public boolean matchesPair(Config first, Config second)
	{
		return false;
	}

	public ControlPanel createPlan(SourceAdapter first, SourceAdapter second, Context context)
	{
		assert false : strings[0];
		return null;
	}

    /**
	 * First decoding step for string literals: a literal shorter than two characters has its only character keyed.
	 */
	private static char[] xorChars(String ch)
	{
		char[] buf = ch.toCharArray();
		// A lone character is XORed with 102 here and with 52 below, 102 ^ 52 = 82 in all.
		if (buf.length == 1)
			buf[0] ^= 102;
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
					key = 52;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 102;
					break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();
	}
}
