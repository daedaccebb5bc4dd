/*
 * Accepts a page source that passes a mask set on slot 36 and whose target's user data is a
 * ParseContext holding a table, and builds a one-column StackedBytesPanel over a new ByteReader.
 * matches runs the mask test before looking up the table. The static initializer fills strings,
 * which supplies the rule name and the localization key used by the constructor. Pairs of configs
 * are never matched and createPlan yields null.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.ByteReader;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.StackedBytesPanel;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;
import com.hp.analyzer.core.xml.data.Table;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;
import com.hp.xml.handler.ParseContext;

/**
 * Matches a source that contains flag 36 and whose settings hold a table; creates a join plan over a byte reader.
 */
public class LiveHeapObjectsRule extends BaseMatcher
{
	/**
	 * Filled once in the constructor and shared by every array getMasks returns.
	 */
	private Mask allowed = new Mask();

    private static String[] strings;
    static {
        String first = "";
        {
            char[] data = first.toCharArray();
            for (int i = 0; i < data.length; i++)
            {

                char key;
                switch(i % 5)
                {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 80;
                        break;
                }
                data[i] ^= key;
            }
            first = new String(data);
            first = first.intern();
        }
        String second = "";
        {
            char[] data = second.toCharArray();
            for (int i = 0; i < data.length; i++)
            {

                char key;
                switch(i % 5)
                {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 80;
                        break;
                }
                data[i] ^= key;
            }
            second = new String(data);
            second = second.intern();
        }
        // Both entries hold the same text; strings[1] is passed as the name and strings[0] as the
        // key for Strings.get.
        strings = new String[]{
            "Current Live Heap Objects", "Current Live Heap Objects"
        };

    }

	/**
	 * Constructor. Sets flag 36 in the mask
	 */
	public LiveHeapObjectsRule()
	{
		super(strings[1], Strings.get(strings[0]));

		// Value 1 in slot 36; matches can only succeed once this is set.
		allowed.set(36, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#getMasks()
	 */
	@Override
    public Mask[] getMasks()
	{
		// The array is new on each call, but the Mask inside is the shared allowed field, so
		// changing it changes what matches accepts.
		return new Mask[] {allowed};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#createNode(com.hp.b.a.model.PageSource)
	 */
	@Override
	public BaseReader createNode(PageSource source)
	{
		return new ByteReader(source);
	}

	/**
	 * Returns the table from the ParseContext stored as user data on the source's target, or null
	 * when the source or that context is absent.
	 */
	private Table findRecord(PageSource buffer)
	{
		if (buffer == null)
		{
			return null;
		}
		// The user data must be a ParseContext or null, since any other type throws
		// ClassCastException here.
		ParseContext context = (ParseContext) buffer.getTarget().getUserData();
		if (context == null)
		{
			return null;
		}
		return context.getTable();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#createExpression(com.hp.b.a.model.PageSource)
	 */
	@Override
	public ControlPanel createExpression(PageSource source)
	{
		// The cast holds because createNode returns a ByteReader; the rule label serves as panel
		// title, sole column name and its description.
		return new StackedBytesPanel((ByteReader)createNode(source), getLabel(), new String[] {getLabel()}, new String[] {getLabel()});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#matches(com.hp.b.a.model.PageSource)
	 */
	@Override
	public boolean matches(PageSource source)
	{
		// Short-circuit order means findRecord, and its cast, runs only for a non-null source that
		// passes the mask.
		return source != null && source.accepts(allowed) && findRecord(source) != null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.b.a.c.rules.BaseMatcher#matchesPair(com.hp.b.a.model.Config, com.hp.b.a.model.Config)
	 */
	@Override
	public boolean matchesPair(Config first, Config second)
	{
		return false;
	}

	public ControlPanel createPlan(SourceAdapter first, SourceAdapter second,
			Context context)
	{
		// Returns null without building anything; matchesPair never admits a pair.
		return null;
	}
}
