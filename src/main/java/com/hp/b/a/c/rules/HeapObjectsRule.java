/*
 * Shows a one-column table of heap object counts for page sources that pass a mask with three
 * entries set. matches checks a source against that mask, and createNode wraps it in a
 * ValueReader. createExpression places the reader in a RangePanel and then copies width, count and
 * offset from the source. Two-source comparison is refused: matchesPair returns false and
 * createPlan only asserts.
 */
package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.match.readers.ValueReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.RangePanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class HeapObjectsRule extends BaseMatcher {

  private final static String title = com.hp.app.core.util.Strings.get("Objects in Heap");
  
  private final static String [] columnNames = {
    com.hp.app.core.util.Strings.get("Objects")
  };
  
  private final static String [] columnDescriptions = {
    "Objects in the heap"
  };

  private Mask attributeFilter = new Mask();

  private static String[] keys;
  static {
          // keys[1] is used both as the rule name passed to the superclass and as the assertion
          // message in createPlan.
          keys = (new String[] { HeapObjectsRule.decodeString(HeapObjectsRule.toXorChars("")), "Objects in Heap" });
      }
  
  protected HeapObjectsRule() {
    super(keys[1], title);
    // m1 is the same object as attributeFilter, so each set changes the shared mask: entries 33,
    // 34 and 35 are each set to 1.
    Mask m1 = attributeFilter;
    m1.set(33, 1L);
    m1.set(34, 1L);
    m1.set(35, 1L);
  }

  @Override
  public Mask[] getMasks()
  {
    return new Mask[] {attributeFilter};
  }

  @Override
  public boolean matches(PageSource source) {
    // A null source never matches; for any other source, accepts decides.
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
    // The cast to ValueReader relies on createNode returning a ValueReader; any other type would
    // throw ClassCastException.
    ControlPanel view = new RangePanel((ValueReader) baseReader, title, columnNames, columnDescriptions);
    
    // Panel width, count and offset come from the source at build time.
    view.setWidth(source.getWidth());
    view.setCount(source.getCount());
    view.setOffset(source.getOffset());
    
    return view;
  }
  
  @Override
  public BaseReader createNode(PageSource source) {
    return new ValueReader(source);
  }
  
  @Override
  public boolean matchesPair(Config left, Config right) {
    return false;
  }
  
  @Override
  public ControlPanel createPlan(SourceAdapter left,
          SourceAdapter right, Context context) {
    // Throws AssertionError with keys[1] only when assertions are enabled; otherwise null is
    // returned.
    assert false: keys[1];
    return null;
  }

  private static char[] toXorChars(String s)
  {
      char ac[] = s.toCharArray();
      do
      {
          // Arrays of length zero or more than one come back unchanged; only a single character is
          // XORed with 0x1f.
          if(ac.length != 1)
              return ac;
      } while(ac.length == 0);
      ac[0] ^= 0x1f;
      return ac;
  }

  // Reverses the XOR encoding of the class's string literals.
  private static String decodeString(char ac[])
  { 
      int i = ac.length;
      for(int j = 0;j < i;)
      {
          int key;
          // Keys cycle by index mod 5: index 2 gives key 105, and index 4 or 9 falls to the
          // default key 31.
          switch (j % 5) {
              case 0:
                  key = 56;
                  break;
              case 1:
                  key = 72;
                  break;
              case 2:
                  key = 105;
                  break;
              case 3:
                  key = 123;
                  break;
              default:
                  key = 31;
                  break;
          }
          ac[j] = (char)(ac[j] ^ key);
          j++;
      }
      return (new String(ac)).intern();
  }
}
