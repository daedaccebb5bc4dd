/*
 * Recognizes page sources that its primary mask accepts and builds a table panel over a DataModel
 * of each one. createExpression gets the model from createNode, tests the secondary mask to get a
 * flag for GcTablePanel, and copies the label, description and unit from the source. The static
 * block localizes the title and column headers through Strings.get, but the column descriptions
 * stay as written. Pair matching returns false, and createPlan raises an assertion failure when
 * assertions are enabled.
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
import com.hp.app.core.util.Strings;

class FullGcRule extends BaseMatcher
{
  private Mask primaryMask;
  private Mask secondaryMask;
  /**
   * True when assertions are disabled for this class; createPlan throws only when this is false.
   */
  private static final boolean $assertionsDisabled = !FullGcRule.class.desiredAssertionStatus();
  /**
   * Index 1 is the rule name passed to the base constructor; index 0 is built by the two helpers
   * at class load and is the assertion message in createPlan.
   */
  private static String messages[] = {
    xorDecodeToString(toXorChars("")), "Full Garbage Collections"
  };
  private static final String title;
  private static final String columnNames[];
  private static final String columnDescriptions[];

  static
  {
    title = Strings.get("Full Garbage Collections");
    columnNames = (new String[] {
      Strings.get("Collections"), Strings.get("GC Time"), Strings.get("Heap Before GC"), Strings.get("Heap After GC")
    });
    columnDescriptions = (new String[] {
      "Full collections per second", "Time spent in full collections per second", "Heap in use before the collections", "Heap in use after the collections"
    });
  }

  protected FullGcRule()
  {
    super(messages[1], title);
    // Only primaryMask decides matching and is returned by getMasks; secondaryMask only sets the
    // panel flag in createExpression.
    primaryMask = new Mask();
    primaryMask.set(1, 2684878848L);
    primaryMask.set(12, 4295098368L);
    primaryMask.set(11, 4295098368L);
    secondaryMask = new Mask();
    secondaryMask.set(1, 1611137024L);
  }

  @Override
  public Mask[] getMasks()
  {
    Mask masks[] = new Mask[1];
    masks[0] = primaryMask;
    return masks;
  }

  @Override
  public boolean matches(PageSource pagesource)
  {
    // A null source yields false only while the guard is zero.
    if (BaseMatcher.guard == 0 && pagesource == null)
      return false;
    return pagesource.accepts(primaryMask);
  }

  @Override
  public ControlPanel createExpression(PageSource pagesource)
  {
    // The cast holds because createNode builds a DataModel.
    DataModel datamodel = (DataModel)createNode(pagesource);
    boolean flag = pagesource.accepts(secondaryMask);
    GcTablePanel panel = new GcTablePanel(datamodel, title, columnNames, columnDescriptions, flag);
    panel.setLabel(pagesource.getLabel());
    panel.setDescription(pagesource.getDescription());
    panel.setUnit(pagesource.getUnit());
    return panel;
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
      throw new AssertionError(messages[0]);
    else
      return null;
  }

  // Single characters are masked with a fixed key; an empty string never leaves the loop
  private static char[] toXorChars(String s)
  {
    char chars[] = s.toCharArray();
    // Any length other than one comes back unchanged, so the key below touches single characters
    // only.
    if (chars.length != 1)
      return chars;
    while (chars.length == 0)
      ;
    chars[0] ^= 0x74;
    return chars;
  }

  // Unmasks every character with a five-byte rolling key
  private static String xorDecodeToString(char chars[])
  {
    // Keys repeat every five positions, so index 5 uses 38 again; a seven-character array is
    // masked with 38, 18, 92, 13, 116, 38, 18.
    int i = 0;
    // Returning here keeps the do-while from reading chars[0] of an empty array.
    if (chars.length == 0) return "";
    do
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 38;
        break;
      case 1:
        key = 18;
        break;
      case 2:
        key = 92;
        break;
      case 3:
        key = 13;
        break;
      default:
        key = 116;
        break;
      }
      chars[i] ^= key;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

}
