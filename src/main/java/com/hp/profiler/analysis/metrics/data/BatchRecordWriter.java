package com.hp.profiler.analysis.metrics.data;

import com.hp.b.a.model.IndexMap;
import com.hp.b.a.model.OverlapChecker;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.model.Record;
import com.hp.opcodes.MaskBuilder;
import com.hp.opcodes.Opcode;

public class BatchRecordWriter extends RecordWriter
{
  PageSource source;
  int pageSize;
  int offset;
  MaskBuilder filter;

  public BatchRecordWriter(PageSource pagesource, int size)
  {
    super(1);
    source = pagesource;
    pageSize = size;
    filter = new MaskBuilder();
    filter.add(pageSize);
    offset = 0;
    attach(source, filter);
    update(filter);
    source.addListener(this, filter);
  }

  @Override
  public void update(MaskBuilder maskbuilder)
  {
    int guard = BaseReader.guard;
    source.refresh();
    Record records[] = source.getRecords(offset);
    IndexMap indexmap = source.getIndexMap();
    int i = 0;
    while (i < records.length)
    {
      long key = records[i].getKey();
      if (guard != 0)
        return;
      if (records[i].matches(filter))
      {
        long value = records[i].compute(indexmap, pageSize);
        long values[] = new long[1];
        values[0] = value;
        emit(key, values);
      }
      i++;
    }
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
    return source.getSummary().getTotal();
  }

  @Override
  public OverlapChecker getChecker()
  {
    return source.getSummary().lookup(Opcode.add(51, pageSize));
  }
}
