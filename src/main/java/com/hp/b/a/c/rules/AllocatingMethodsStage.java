package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;

/**
 * Collects the non-varargs entries of counter 16 that have a positive count, sorts them and publishes them. Attaches
 * itself to the source and detaches on close.
 */
class AllocatingMethodsStage extends Stage
{
	/**
	 * The page the counts come from
	 */
	PageSource buffer;

	/**
	 * True when assertions are disabled
	 */
	static final boolean assertionsDisabled = !AllocatingMethodsRule.class.desiredAssertionStatus();

	/**
	 * Constructor
	 * @param buffer1
	 */
	AllocatingMethodsStage(PageSource buffer1)
	{
		super(0);
		buffer = buffer1;
		MaskBuilder mb = new MaskBuilder();
		mb.add(16);
		// Attached and filled once before listening, so chunks exist before the first change
		// event.
		attach(buffer, mb);
		update(mb);
		buffer.addListener(this, mb);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.profiler.analysis.metrics.data.Stage#update(com.hp.opcodes.MaskBuilder)
	 */
	@Override
	public void update(MaskBuilder mb)
	{
		IndexedCounter matches = buffer.getIndexedCounter(16);
		long matchValues[] = matches.getValues();

		// The first pass sizes the array exactly, so both passes must use the same filter:
		// positive and not varargs.
		int nchunks = 0;
		for (int i = 0; i < matchValues.length; ++i)
		{
			MethodKey matchName = matches.getEntry(i);

			if (matchValues[i] > 0 && !matchName.isVarargs())
			{
				++nchunks;
			}
		}

		Chunk[] chunks = new Chunk[nchunks];
		int j = 0;
		long total = 0;
		for (int i = 0; i < matchValues.length; ++i)
		{
			if (matchValues[i] > 0)
			{
				MethodKey matchName = matches.getEntry(i);
				if (matchName.isVarargs())
				{
					continue;
				}
				chunks[j++] = new Chunk(matchName, matchValues[i]);
				total += matchValues[i];
			}
		}
		// Checks that the two passes agreed.
		if (!assertionsDisabled)
		{
			if (j != nchunks)
			{
				throw new AssertionError();
			}
		}
		// The total is never 0: with no qualifying entry it is 1. For example, counts {5, 0, 2}
		// with none varargs give 2 chunks and a total of 7.
		setTotal(total > 0 ? total : 1);
		new Sorter().sort(chunks, nchunks);
		setChunks(chunks, nchunks);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.profiler.analysis.metrics.data.Stage#dispose()
	 */
	@Override
	public void dispose()
	{
		// Detaches from the page set in the constructor.
		buffer.removeListener(this);
	}
}
