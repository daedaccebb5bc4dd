/*
 * Feeds one counter's values from a PageSource's buckets into the RecordWriter base, emitting each
 * bucket's total as the key and a one-element value array. The constructor builds a filter on the
 * counter index, attaches, runs one update pass, and then registers as a listener so later changes
 * call update. Each update continues from offset, so buckets are read once.
 */
package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.IndexMap;
import com.hp.b.a.model.BaseCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.MaskBuilder;
import com.hp.opcodes.Opcode;

public class BatchRecordWriter extends RecordWriter
{
  PageSource source;
  int counterIndex;
  int offset;
  MaskBuilder filter;

  public BatchRecordWriter(PageSource pagesource, int index)
  {
    super(1);
    source = pagesource;
    counterIndex = index;
    filter = new MaskBuilder();
    filter.add(counterIndex);
    offset = 0;
    attach(source, filter);
    update(filter);
    source.addListener(this, filter);
  }

  @Override
  public void update(MaskBuilder maskbuilder)
  {
    int guard = BaseReader.guard;
    source.prepare();
    Bucket records[] = source.getBuckets(offset);
    IndexMap indexmap = source.getIndexMap();
    int i = 0;
    while (i < records.length)
    {
      long key = records[i].getTotal();
      // Returning here skips the offset advance and the flush, so the next update reads these
      // buckets again.
      if (guard != 0)
        return;
      if (records[i].accepts(filter))
      {
        long value = records[i].compute(indexmap, counterIndex);
        long values[] = new long[1];
        values[0] = value;
        emit(key, values);
      }
      i++;
    }
    // Advances past the whole batch, including buckets the filter rejected.
    offset += records.length;
    flush();
  }

  @Override
  public void dispose()
  {
    source.removeListener(this);
  }

  @Override
  public final long getTotal()
  {
    return source.getCatalog().getTotal();
  }

  @Override
  public BaseCounter getChecker()
  {
    return source.getCatalog().lookup(Opcode.add(51, counterIndex));
  }
}
