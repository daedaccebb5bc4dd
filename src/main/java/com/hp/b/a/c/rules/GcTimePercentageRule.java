/*
 * Builds a two-column view that compares garbage-collection time with run time for page sources
 * whose attributes pass this rule's mask. matches gates a source, and createNode wraps it in a
 * ScaleReader. createExpression puts that reader in a ScalePanel and then copies the source's
 * width, count and offset onto the panel. Only single sources are handled: matchesPair returns
 * false and createPlan only asserts.
 */
package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.match.readers.ScaleReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.ScalePanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class GcTimePercentageRule extends BaseMatcher {

  private final static String title = com.hp.app.core.util.Strings.get("Percentage of Time Spent in Garbage Collection");
  
  private final static String [] columnNames = {
    com.hp.app.core.util.Strings.get("GC Time"),
    com.hp.app.core.util.Strings.get("Run Time")
  };
  
  private final static String [] columnDescriptions = {
    "Time spent in garbage collection", "Time the application ran"
  };

  private Mask attributeFilter = new Mask();

  private static String[] keys;
  static {
          // Here the order is reversed from some sibling rules: keys[1] is the rule name given to
          // the superclass, and keys[0] is the assertion message.
          keys = (new String[] { GcTimePercentageRule.decodeString(GcTimePercentageRule.toXorChars("")), "Percentage of Time Spent in Garbage Collection" });
      }
  
  protected GcTimePercentageRule() {
    super(keys[1], title);
    // Sets entry 1 to 524288, a value with only bit 19 set (1L << 19).
    attributeFilter.set(1, 524288L);
  }

  @Override
  public Mask[] getMasks()
  {
    return new Mask[] {attributeFilter};
  }

  @Override
  public boolean matches(PageSource source) {
    // A null source never matches; otherwise the answer comes straight from accepts.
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
    // The cast to ScaleReader depends on createNode below; a different reader type there would
    // throw ClassCastException here.
    ControlPanel view = new ScalePanel((ScaleReader) baseReader, title, columnNames, columnDescriptions);
    
    // Width, count and offset are read from the source at the moment this view is built and set on
    // the panel after construction.
    view.setWidth(source.getWidth());
    view.setCount(source.getCount());
    view.setOffset(source.getOffset());
    
    return view;
  }
  
  @Override
  public BaseReader createNode(PageSource source) {
    return new ScaleReader(source);
  }
  
  @Override
  public boolean matchesPair(Config left, Config right) {
    return false;
  }
  
  @Override
  public ControlPanel createPlan(SourceAdapter left,
          SourceAdapter right, Context context) {
    // With assertions on this throws AssertionError carrying keys[0]; with them off, null is
    // returned.
    assert false: keys[0];
    return null;
  }

  private static char[] toXorChars(String s)
  {
      char ac[] = s.toCharArray();
      do
      {
          // Any array whose length is not one, including an empty one, is returned unchanged, so
          // the loop never repeats.
          if(ac.length != 1)
              return ac;
      } while(ac.length == 0);
      // Only a single character reaches this XOR with 0x75.
      ac[0] ^= 0x75;
      return ac;
  }

  // Reverses the XOR encoding of the class's string literals.
  private static String decodeString(char ac[])
  { 
      int i = ac.length;
      for(int j = 0;j < i;)
      {
          int key;
          // The key depends on index mod 5: index 3 and index 8 both give 3 and key 62, and index
          // 4 takes the default key 117.
          switch (j % 5) {
              case 0:
                  key = 72;
                  break;
              case 1:
                  key = 54;
                  break;
              case 2:
                  key = 48;
                  break;
              case 3:
                  key = 62;
                  break;
              default:
                  key = 117;
                  break;
          }
          ac[j] = (char)(ac[j] ^ key);
          j++;
      }
      // Interning makes equal decoded strings share one instance.
      return (new String(ac)).intern();
  }
}
