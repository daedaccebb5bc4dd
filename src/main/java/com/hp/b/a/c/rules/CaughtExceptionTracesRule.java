/*
 * Supplies a one-column table of caught-exception counts for page sources whose attributes pass
 * this rule's one-entry mask. A caller tests a source with matches, then createExpression gets an
 * EntryTally from createNode and wraps it in a StagePanel with the static title, column texts and
 * note. Comparing two sources is not supported: matchesPair returns false and createPlan only
 * asserts. The static block fills keys before any instance exists, so the constructor can hand
 * keys[0] to the superclass.
 */
package com.hp.b.a.c.rules;

import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class CaughtExceptionTracesRule extends BaseMatcher {

  private final static String title = com.hp.app.core.util.Strings.get("Caught Exceptions with Stack Traces");
  
  private final static String [] columnNames = {
    com.hp.app.core.util.Strings.get("Exceptions")
  };
  
  private final static String [] columnDescriptions = {
    "Times the exception was caught along the stack trace"
  };

  /**
   * Resolved once at class load by running toXorChars, then decodeString, then the Strings lookup.
   */
  private final static String note = com.hp.app.core.util.Strings.get(decodeString(toXorChars("")));

  private Mask attributeFilter = new Mask();

  private static String[] keys;
  static {
          // keys[0] is the rule name given to the superclass; keys[1] serves only as the assertion
          // message in createPlan.
          keys = (new String[] { "Caught Exceptions with Stack Traces", CaughtExceptionTracesRule.decodeString(CaughtExceptionTracesRule.toXorChars("")) });
      }
  
  protected CaughtExceptionTracesRule() {
    super(keys[0], title);
    // Sets entry 28 to 1; getMasks and matches both use this same instance.
    attributeFilter.set(28, 1L);
  }

  @Override
  public Mask[] getMasks()
  {
    return new Mask[] {attributeFilter};
  }

  @Override
  public boolean matches(PageSource source) {
    // A null source never matches; otherwise the result is whatever accepts reports for the mask.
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
    // The cast holds only because createNode returns an EntryTally; if createNode returns another
    // type, this line throws ClassCastException.
    EntryTally reader = (EntryTally) createNode(source);
    return new StagePanel(getLabel(), reader, columnNames, columnDescriptions, note, 0);
  }
  
  @Override
  public BaseReader createNode(PageSource source) {
    // The 28 is the same index the constructor sets in the mask.
    return new EntryTally(source, 28);
  }
  
  @Override
  public boolean matchesPair(Config left, Config right) {
    return false;
  }
  
  @Override
  public ControlPanel createPlan(SourceAdapter left,
          SourceAdapter right, Context context) {
    // With assertions enabled this throws AssertionError carrying keys[1]; otherwise callers get
    // null.
    assert false: keys[1];
    return null;
  }

  private static char[] toXorChars(String s)
  {
      char ac[] = s.toCharArray();
      do
      {
          // An array of any length other than one, including an empty one, is returned unchanged
          // at once, so the loop body never runs twice.
          if(ac.length != 1)
              return ac;
      } while(ac.length == 0);
      // Only a one-character array reaches this XOR.
      ac[0] ^= 0x27;
      return ac;
  }

  // Reverses the XOR encoding of the class's string literals.
  private static String decodeString(char ac[])
  { 
      int i = ac.length;
      for(int j = 0;j < i;)
      {
          int key;
          // The key cycles through five values by index: index 7 gives 7 % 5 = 2 and key 4, and
          // index 10 wraps back to key 65.
          switch (j % 5) {
              case 0:
                  key = 65;
                  break;
              case 1:
                  key = 126;
                  break;
              case 2:
                  key = 4;
                  break;
              case 3:
                  key = 78;
                  break;
              default:
                  key = 39;
                  break;
          }
          ac[j] = (char)(ac[j] ^ key);
          j++;
      }
      return (new String(ac)).intern();
  }
}
