/*
 * Draws a two-column legend view of memory used in heap and non-heap pools for page sources that
 * pass a mask covering seven entries. matches tests a source against that mask, and createNode
 * wraps the source in a LegendReader. createExpression hands the reader to a LegendPanel and
 * copies width, count and offset from the source. matchesPair returns false and createPlan only
 * asserts, so only single sources are handled.
 */
package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.match.readers.LegendReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.LegendPanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class MemoryPoolUsageRule extends BaseMatcher {

  private final static String title = com.hp.app.core.util.Strings.get("Memory Pool Usage");
  
  private final static String [] columnNames = {
    com.hp.app.core.util.Strings.get("Heap"),
    "Non-heap"
  };
  
  private final static String [] columnDescriptions = {
    "MB used in the heap pools (eden, survivor, old)", "MB used in the other pools (permanent generation or metaspace, code, class space)"
  };

  private Mask attributeFilter = new Mask();
  
  private static String[] keys;
  static {
          // keys[0] is the rule name passed to the superclass; keys[1] is only the assertion
          // message in createPlan.
          keys = (new String[] { "Memory Pool Usage", MemoryPoolUsageRule.decodeString(MemoryPoolUsageRule.toXorChars("")) });
      }
  
  protected MemoryPoolUsageRule() {
    super(keys[0], title);
    // Entries 43 through 49 are each set to 1, seven in all, on the one mask that getMasks and
    // matches share.
    attributeFilter.set(47, 1L);
    attributeFilter.set(48, 1L);
    attributeFilter.set(49, 1L);
    attributeFilter.set(43, 1L);
    attributeFilter.set(44, 1L);
    attributeFilter.set(45, 1L);
    attributeFilter.set(46, 1L);
  }

  @Override
  public Mask[] getMasks()
  {
    return new Mask[] {attributeFilter};
  }

  @Override
  public boolean matches(PageSource source) {
    // Null never matches; otherwise accepts decides.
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
    // The cast depends on createNode returning a LegendReader; a different type would throw
    // ClassCastException here.
    ControlPanel view = new LegendPanel((LegendReader) baseReader, title, columnNames, columnDescriptions, 9, false);
    
    // Width, count and offset are taken from the source when the view is built.
    view.setWidth(source.getWidth());
    view.setCount(source.getCount());
    view.setOffset(source.getOffset());
    
    return view;
  }
  
  @Override
  public BaseReader createNode(PageSource source) {
    return new LegendReader(source);
  }
  
  @Override
  public boolean matchesPair(Config left, Config right) {
    return false;
  }
  
  @Override
  public ControlPanel createPlan(SourceAdapter left, SourceAdapter right, Context context) {
    // Throws AssertionError carrying keys[1] only when assertions are on; otherwise it returns
    // null.
    assert false: keys[1];
    return null;
  }

  private static char[] toXorChars(String s)
  {
      char ac[] = s.toCharArray();
      do
      {
          // Any length other than one, empty included, is returned unchanged, so the loop never
          // repeats.
          if(ac.length != 1)
              return ac;
      } while(ac.length == 0);
      // Only a one-character array gets this XOR with 0x24.
      ac[0] ^= 0x24;
      return ac;
  }

  // Reverses the XOR encoding of the class's string literals.
  private static String decodeString(char ac[])
  { 
      int i = ac.length;
      for(int j = 0;j < i;)
      {
          int key;
          // The key is picked by index mod 5: index 1 and index 6 both use 108, and index 5 wraps
          // back to 59.
          switch (j % 5) {
              case 0:
                  key = 59;
                  break;
              case 1:
                  key = 108;
                  break;
              case 2:
                  key = 62;
                  break;
              case 3:
                  key = 116;
                  break;
              default:
                  key = 36;
                  break;
          }
          ac[j] = (char)(ac[j] ^ key);
          j++;
      }
      // The decoded string is interned, so equal results share one instance.
      return (new String(ac)).intern();
  }
}
