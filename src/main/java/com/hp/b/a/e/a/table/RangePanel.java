/*
 * Plots a ValueReader's data in a RangePlot placed in the inherited content panel, and stays
 * registered as the reader's listener until dispose. The plotted width starts at 100 units per
 * reader item. Two session entries are found by localized keys and their text is cached, and
 * refreshEntries looks an entry up again once it is missing or invalid. The package-level static
 * methods let other classes in this package read and change the private fields.
 */
package com.hp.b.a.e.a.table;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.browser.session.Entry;
import com.hp.app.core.util.Strings;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.match.readers.ValueReader;
import com.hp.profiler.analysis.metrics.data.DataSource;

public final class RangePanel extends BaseControl
{
  private ValueReader model;
  private RangePlot plot;
  private int count;
  private int width;
  private String prefix = "";
  private Entry startEntry;
  private Entry endEntry;
  private String startText;
  private String endText;
  private static final String label;
  /**
   * Keys are used by position: index 1 finds the start entry, index 0 finds the end entry, and
   * index 2 is the constraint the plot is added under.
   */
  private static String[] lookupKeys;

  static
  {
    lookupKeys = new String[] { decodeString(xorChars("")), decodeString(xorChars("")), "Center" };
    label = Strings.get(decodeString(xorChars("")));
  }

  public RangePanel(ValueReader model, String name, String[] names, String[] descriptions)
  {
    super(name, names, descriptions, 0);
    int i = AbstractInfoPanel.mode;

    this.model = model;
    this.plot = new RangePlot(this);
    this.contentPanel.add(this.plot, lookupKeys[2]);
    this.model.addListener(this);
    this.count = this.model.getCount();
    // Each item gets 100 units, so a reader count of 12 gives a width of 1200 and setRange(0,
    // 1200, 12).
    this.width = (this.count * 100);
    setRange(0L, this.width, this.count);
    this.startEntry = findEntry(Strings.get(lookupKeys[1]));
    this.endEntry = findEntry(Strings.get(lookupKeys[0]));
    Entry entry = this.startEntry;
    // With mode 0, each text is read only when its entry was found, so a missing entry leaves
    // startText or endText null.
    if (i == 0)
    {
      if (entry != null)
        this.startText = this.startEntry.getText();
      entry = this.endEntry;
    }
    if (entry != null)
      this.endText = this.endEntry.getText();
  }

  @Override
  public BaseReader getReader() {
    return getModel();
  }

  @Override
  protected DataSource getModel()
  {
    return this.model;
  }

  @Override
  public JComponent getPanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
    this.plot.installControls(panel);
    return panel;
  }

  @Override
  public void dispose()
  {
    // The panel stops listening before the reader is disposed, and the shared view is refreshed
    // last.
    this.model.removeListener(this);
    this.model.dispose();
    refreshSharedView();
  }

  @Override
  public final void refreshEntries()
  {
    int i = AbstractInfoPanel.mode;
    Entry entry = this.startEntry;
    if (i == 0)
    {
      // reload an entry that is missing or no longer valid
      if ((entry == null) || (!entry.isValid()))
      {
        this.startEntry = findEntry(Strings.get(lookupKeys[1]));
        if (this.startEntry != null)
          this.startText = this.startEntry.getText();
      }
      // A valid end entry returns early and keeps its cached endText; otherwise the entry is
      // looked up again, and its text is re-read only when the lookup finds one.
      entry = this.endEntry;
      if ((entry != null) && (entry.isValid()))
        return;
      this.endEntry = findEntry(Strings.get(lookupKeys[0]));
      entry = this.endEntry;
    }
    if (entry == null)
      return;
    this.endText = this.endEntry.getText();
  }

  @Override
  public void refreshView()
  {
    int changed = isModified() ? 1 : 0;
    int value = this.startIndex;
    // With mode 0, an empty window such as startIndex 5 and endIndex 5 returns with no repaint;
    // otherwise the panel repaints only when isModified() was true.
    if (AbstractInfoPanel.mode == 0)
    {
      if (value >= this.endIndex)
        return;
      value = changed;
    }
    if (value != 0)
      createPanel().repaint();
  }

  static int setCount(RangePanel panel, int value)
  {
    panel.count = value;
    return value;
  }

  static ValueReader modelOf(RangePanel panel)
  {
    return panel.model;
  }

  static int countOf(RangePanel panel)
  {
    return panel.count;
  }

  static int setWidth(RangePanel panel, int value)
  {
    panel.width = value;
    return value;
  }

  static int widthOf(RangePanel panel)
  {
    return panel.width;
  }

  static Entry startEntryOf(RangePanel panel)
  {
    return panel.startEntry;
  }

  static Entry endEntryOf(RangePanel panel)
  {
    return panel.endEntry;
  }

  static String prefixOf(RangePanel panel)
  {
    return panel.prefix;
  }

  static String startTextOf(RangePanel panel)
  {
    return panel.startText;
  }

  static String endTextOf(RangePanel panel)
  {
    return panel.endText;
  }

  static String getLabel()
  {
    return label;
  }

  static int divideWidth(RangePanel panel, int divisor)
  {
    // The compound assignment stores the truncated quotient and returns it, so a width of 1200
    // divided by 7 leaves 171; a divisor of 0 throws ArithmeticException.
    return panel.width /= divisor;
  }

  static String setPrefix(RangePanel panel, String value) {
    panel.prefix = value;
    return value;
  }

  private static char[] xorChars(String value)
  {
    char[] chars = value.toCharArray();
    int length;
    do
    {
      length = chars.length;
      // Only a one-character array is changed; arrays of length 0 or of at least 2 are returned as
      // they are.
      if (length >= 2 || length == 0)
        return chars;
    }
    while (length == 0);
    chars[0] ^= 0x2D;
    return chars;
  }

  // second step of decoding a string: XOR with a repeating five-value key
  private static String decodeString(char[] chars)
  {
    int i = 0;
    while (i < chars.length)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 106;
          break;
        case 1:
          key = 41;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 67;
          break;
        default:
          key = 45;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }

    return new String(chars).intern();
  }
}
