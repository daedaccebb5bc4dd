/*
 * Recognizes page sources that either of two masks accepts and builds a TimelineControl over a
 * DataModel of each one. matches tries the primary mask first and falls back to the secondary mask
 * only while the guard is zero, and getMasks returns both masks. createExpression passes a flag
 * for whether the primary mask matched, along with the localized title and headers, and copies the
 * label, description and unit from the source. createPlan throws AssertionError when assertions
 * are enabled and returns null otherwise.
 */
package com.hp.b.a.c.rules;

import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataModel;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.TimelineControl;
import com.hp.app.core.util.Strings;

class GcDurationRule extends BaseMatcher
{
  private Mask primaryMask;
  private Mask secondaryMask;
  private static final boolean $assertionsDisabled = !GcDurationRule.class.desiredAssertionStatus();
  /**
   * Index 0 is the rule name passed to the base constructor; index 1 is built by the helpers at
   * class load and is the assertion message in createPlan.
   */
  private static String messages[] = {
    "Garbage Collection Duration", xorDecodeToString(toXorChars(""))
  };
  private static final String title;
  private static final String columnNames[];
  private static final String columnDescriptions[];

  static 
  {
    title = Strings.get("Garbage Collection Duration");
    columnNames = (new String[] {
      Strings.get("GC Duration")
    });
    columnDescriptions = (new String[] {
      "Time each collection took"
    });
  }

  protected GcDurationRule()
  {
    super(messages[0], title);
    primaryMask = new Mask();
    primaryMask.set(1, 1611137024L);
    primaryMask.set(12, 4295098368L);
    primaryMask.set(11, 4295098368L);
    // The secondary mask uses the same values as the primary mask in slots 11 and 12 and differs
    // only in slot 1.
    secondaryMask = new Mask();
    secondaryMask.set(1, 537395200L);
    secondaryMask.set(12, 4295098368L);
    secondaryMask.set(11, 4295098368L);
  }

  @Override
  public Mask[] getMasks()
  {
    Mask masks[] = new Mask[2];
    masks[0] = primaryMask;
    masks[1] = secondaryMask;
    return masks;
  }

  @Override
  public boolean matches(PageSource pagesource)
  {
    if (BaseMatcher.guard == 0 && pagesource == null)
      return false;
    boolean flag = pagesource.accepts(primaryMask);
    // With a nonzero guard the secondary mask is not consulted: a source that only the secondary
    // mask accepts gives true when the guard is zero and false otherwise.
    if (BaseMatcher.guard != 0)
      return flag;
    if (flag)
      return true;
    else
      return pagesource.accepts(secondaryMask);
  }

  @Override
  public ControlPanel createExpression(PageSource pagesource)
  {
    DataModel datamodel = (DataModel)createNode(pagesource);
    // False when only the secondary mask accepts the source.
    boolean flag = pagesource.accepts(primaryMask);
    TimelineControl timelinecontrol = new TimelineControl(datamodel, title, columnNames, columnDescriptions, flag, 2);
    timelinecontrol.setLabel(pagesource.getLabel());
    timelinecontrol.setDescription(pagesource.getDescription());
    timelinecontrol.setUnit(pagesource.getUnit());
    return timelinecontrol;
  }

  @Override
  public BaseReader createNode(PageSource pagesource)
  {
    return new DataModel(pagesource);
  }

  @Override
  public boolean matchesPair(Config config, Config config1)
  {
    return false;
  }

  @Override
  public ControlPanel createPlan(SourceAdapter src, SourceAdapter tgt, Context context)
  {
    if (!$assertionsDisabled)
      throw new AssertionError(messages[1]);
    else
      return null;
  }

  // Single characters are masked with a fixed key; an empty string never leaves the loop
  private static char[] toXorChars(String s)
  {
    char chars[] = s.toCharArray();
    // Any length other than one is returned unchanged, so the key below applies to single
    // characters only.
    if (chars.length != 1)
      return chars;
    while (chars.length == 0)
      ;
    chars[0] ^= 0x1b;
    return chars;
  }

  // Unmasks every character with a five-byte rolling key
  private static String xorDecodeToString(char chars[])
  {
    int i = 0;
    if (chars.length == 0) return "";
    do
    {
      int key;
      // Keys cycle 66, 6, 33, 70, 27, so index 5 uses 66 again.
      switch (i % 5)
      {
      case 0:
        key = 66;
        break;
      case 1:
        key = 6;
        break;
      case 2:
        key = 33;
        break;
      case 3:
        key = 70;
        break;
      default:
        key = 27;
        break;
      }
      chars[i] ^= key;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

}
