/*
 * Converts a sample's graph of buckets into chart data whose slots hold fractions of the sample's
 * range, colored through a shared legend. The constructor sets the inherited report flags and
 * fills the legend with colors looked up in Environment under keys made of labelPrefix plus a
 * label, passing fixed default colors. convert refreshes those colors, sums the bucket totals and
 * splits each bucket's remainder by its shares into four parts, then applies the sample's
 * corrections. It then removes any amount by which the parts exceed the total through a fixed
 * order of reductions and writes the fractions and a weighted score back to the sample. When the
 * sample cannot be charted, the legend's default style is returned instead; the remaining
 * accessors only hold display settings and a time window.
 */
package com.hp.jmeter.binary;

import com.hp.jmeter.report.ReportContext;
import com.hp.jmeter.report.chart.ChartData;
import com.hp.jmeter.report.chart.ColorLegend;
import com.hp.common.base.transport.Transport;
import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Strings;
import com.hp.net.base.util.TextReader;
import java.awt.Color;
import java.io.BufferedReader;

public final class SummaryGraphData extends ReportParser {

  /**
   * Both start at -1 in the constructor and change only through setMinTime and setMaxTime.
   */
  private long minTime, maxTime;

  private boolean drawOutline;

  private String seriesName;

  private String prefix;

  private String suffix;

  private boolean drawLabels;

  /**
   * The legend used for color mapping.
   */
  private ColorLegend legend = new ColorLegend(10, 15);

  /**
   * Assigned once in the static block; every color key in initPalette and storePalette is this
   * prefix joined with a label.
   */
  private static final String labelPrefix;

  /**
   * Indexes 0 to 10 feed color keys and legend names, 11 becomes the label and description, and 12
   * is used unchanged as the status.
   */
  private static String[] labels =
    {
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      "Recorded while the program ran"
    };

  static
  {
    // Static initialisers run in text order, so labels is already built when this runs.
    labelPrefix = Strings.get(decodeString(toXorChars("")));
  }

  protected SummaryGraphData(String name, String title, Transport transport)
  {
    // The assignments below come after super, so they replace whatever the superclass constructor
    // set for these inherited fields.
    super(name, title, transport);
    label = Strings.get(labels[11]);
    description = Strings.get(labels[11]);
    hasFooter = true;
    mightHaveErrors = true;
    count = 2;
    status = labels[12];
    unit = null;
    drawOutline = false;
    drawLabels = false;
    minTime = -1;
    maxTime = -1;

    // Field initialisers run before the constructor body, so legend exists when the palette is
    // filled here.
    initPalette();
  }

  @Override
  protected LineReader createLineReader(BufferedReader in, ReportContext context)
  {
    // The reader is given this object as well as the wrapped input and context, so it can call
    // back into this parser while reading.
    return new TextProfileReader(this,
                                 new TextReader(in),
                                 context);
  }

  private void initPalette()
  {
    // Each entry pairs an id with an RGB value and a display name. new Color(int) ignores the top
    // byte and makes the color opaque, so 0x00FF3333 yields getRGB() of 0xFFFF3333.
    legend.addEntry(8,
             Environment.getColor(labelPrefix + Strings.get(labels[8]),
                                         new Color(0x00FF3333)).getRGB(),
             Strings.get(labels[8]));
    legend.addEntry(1,
             Environment.getColor(labelPrefix + Strings.get(labels[9]),
                                         new Color(0x00FFAA33)).getRGB(),
             Strings.get(labels[9]));
    legend.addEntry(10,
             Environment.getColor(labelPrefix + Strings.get(labels[3]),
                                         new Color(0x00CCBB77)).getRGB(),
             Strings.get(labels[3]));
    legend.addEntry(2,
             Environment.getColor(labelPrefix + Strings.get(labels[0]),
                                         new Color(0x00FFFF33)).getRGB(),
             Strings.get(labels[0]));
    legend.addEntry(3,
             Environment.getColor(labelPrefix + Strings.get(labels[6]),
                                         new Color(0x008888FF)).getRGB(),
             Strings.get(labels[6]));
    legend.addEntry(4,
             Environment.getColor(labelPrefix + Strings.get(labels[7]),
                                         new Color(0x0088FF88)).getRGB(),
             Strings.get(labels[7]));
    legend.addEntry(5,
             Environment.getColor(labelPrefix + Strings.get(labels[2]),
                                         new Color(0x0033FFFF)).getRGB(),
             Strings.get(labels[2]));
    legend.addEntry(9,
             Environment.getColor(labelPrefix + Strings.get(labels[4]),
                                         new Color(0x00777777)).getRGB(),
             Strings.get(labels[4]));
    legend.addEntry(6,
             Environment.getColor(labelPrefix + Strings.get(labels[1]),
                                         new Color(0x00CCCCCC)).getRGB(),
             Strings.get(labels[1]));
    legend.addEntry(7,
             Environment.getColor(labelPrefix + Strings.get(labels[5]),
                                         new Color(0x00FFFFFF)).getRGB(),
             Strings.get(labels[5]));
  }

  private void storePalette()
  {
    // Reads the same Environment keys again and stores the results by slot number, so a color
    // changed in Environment between calls is picked up the next time convert runs.
    legend.setColor(0,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[8]),
                                         new Color(0x00FF3333)).getRGB()));
    legend.setColor(1,
             new Integer(Environment.getColor(labelPrefix + labels[10],
                                         new Color(0x00FFAA33)).getRGB()));
    legend.setColor(2,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[3]),
                                         new Color(0x00CCBB77)).getRGB()));
    legend.setColor(3,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[0]),
                                         new Color(0x00FFFF33)).getRGB()));
    legend.setColor(4,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[6]),
                                         new Color(0x008888FF)).getRGB()));
    legend.setColor(5,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[7]),
                                         new Color(0x0088FF88)).getRGB()));
    legend.setColor(6,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[2]),
                                         new Color(0x0033FFFF)).getRGB()));
    legend.setColor(7,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[4]),
                                         new Color(0x00777777)).getRGB()));
    legend.setColor(8,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[1]),
                                         new Color(0x00CCCCCC)).getRGB()));
    legend.setColor(9,
             new Integer(Environment.getColor(labelPrefix + Strings.get(labels[5]),
                                         new Color(0x00FFFFFF)).getRGB()));
  }

  /**
   * Converts the sample to chart data.
   *
   * @return The converted chart data, or the default data of the legend
   *         when the sample cannot be charted.
   */
  @Override
  public final ChartData convert(final SampleResult sample)
  {
    // Runs first so the legend carries current colors before any ChartData is built from it.
    storePalette();

    Graph graph = sample.getGraph();
    long range = sample.getRange();

    ChartData lineData = null;

    // Only graphs carrying flag 4608 are charted
    if (null != graph && graph.hasFlag(4608))
    {
      // Excess is left out of each bucket's remainder split only when the sample has excess and
      // the graph carries flag 16384; dropped data alone also turns on the per-bucket excess.
      boolean omitUnclean = sample.hasExcess() && graph.hasFlag(16384);
      boolean printedDropInfo = omitUnclean || graph.hasDroppedData();

      long base = 0;
      long total = 0;
      long partA = 0, partB = 0, partC = 0, partD = 0;
      long excessTotal = 0;
      long gap = 0;
      long reserved = 0;

      Meter buckets[] = graph.getNodes();

      // Split the remainder of each bucket by its distribution shares
      for (int i = 0, n = buckets.length; i < n; i++)
      {
        Percentile shares = buckets[i].getSampler().getInfo();
        long bucketTotal = buckets[i].getValueF();
        long bucketBase = buckets[i].getValueD();

        long excess = printedDropInfo ? buckets[i].getValueH() : 0;
        // For a bucket total of 100, base 30 and excess 10, the remainder is 60; a negative
        // remainder is clamped to 0.
        long last = bucketTotal - bucketBase - excess;
        if (last < 0)
        {
          last = 0;
        }

        // Each share is rounded half up by adding 0.5f, so with shares of 0.5 of 60 loadD is 30;
        // rounding four parts can push their sum past the remainder, which the overflow step below
        // takes back out.
        long loadD = (long) (shares.getShareD() * last + 0.5f);
        long loadA = (long) (shares.getShareA() * last + 0.5f);
        long loadB = (long) (shares.getShareB() * last + 0.5f);
        long loadC = (long) (shares.getShareC() * last + 0.5f);

        total += bucketTotal;
        base += bucketBase;
        excessTotal += excess;
        partA += loadA;
        partB += loadB;
        partC += loadC;
        partD += loadD;
      }

      if (sample.hasExcess())
      {
        // A sample-level excess replaces the summed bucket excess; its correction comes off partA
        // only when excess was not already left out of the split.
        excessTotal = sample.getExcess();
        if (!omitUnclean)
        {
          partA -= sample.getExcessCorrection();
        }
      }

      if (sample.hasGap())
      {
        gap = sample.getGap();
        base -= sample.getGapCorrection();
      }

      if (sample.hasReserved())
      {
        reserved = sample.getReserved();
        // If reserved is larger than base, reserved is cut by the shortfall: base 20 and reserved
        // 50 give base -30, then reserved 20 and base 0.
        base -= reserved;
        if (base < 0)
        {
          reserved += base;
          base = 0;
        }
      }

      if (total < excessTotal + partA)
      {
        // Keeps the total at least as large as the excess plus partA.
        total = excessTotal + partA;
      }

      // The corrections above can drive base or partA negative, which makes the sample invalid
      // here.
      boolean valid = total > 0
                      && base >= 0
                      && reserved >= 0
                      && partC >= 0
                      && partA >= 0
                      && partB >= 0
                      && gap >= 0
                      && partD >= 0
                      && excessTotal >= 0;

      if (valid)
      {
        // Take the amount by which the parts exceed the total back out of them
        long overflow = base + reserved + partC + partA + partB + partD
                        + excessTotal + gap - total;

        if (overflow > 0 && range > total)
        {
          // Free room up to the range is used first: total 100, range 120 and overflow 30 give
          // total 120 and overflow 10.
          if (overflow <= range - total)
          {
            total += overflow;
            overflow = 0;
          }
          else
          {
            overflow -= range - total;
            total = range;
          }
        }

        if (overflow > 0 && partC > 0)
        {
          if (overflow <= partC)
          {
            partC -= overflow;
            overflow = 0;
          }
          else
          {
            overflow -= partC;
            partC = 0;
          }
        }

        // The excess is cut only when it came from the buckets, not when the sample supplied it.
        if (overflow > 0 && !sample.hasExcess() && excessTotal > 0)
        {
          if (overflow <= excessTotal)
          {
            excessTotal -= overflow;
            overflow = 0;
          }
          else
          {
            overflow -= excessTotal;
            excessTotal = 0;
          }
        }

        if (overflow > 0 && gap > 0 && partD > 0)
        {
          // This step and the next two each take the smallest of the overflow, the gap and the
          // part being reduced.
          long sub = overflow;
          if (gap < sub)
          {
            sub = gap;
          }
          if (partD < sub)
          {
            sub = partD;
          }
          partD -= sub;
          overflow -= sub;
        }

        // partA is reduced only when it is more than a fifth of the total; partB below uses the
        // same test.
        if (overflow > 0 && gap > 0 && 5 * partA > total)
        {
          long sub = overflow;
          if (gap < sub)
          {
            sub = gap;
          }
          if (partA < sub)
          {
            sub = partA;
          }
          partA -= sub;
          overflow -= sub;
        }

        if (overflow > 0 && gap > 0 && 5 * partB > total)
        {
          long sub = overflow;
          if (gap < sub)
          {
            sub = gap;
          }
          if (partB < sub)
          {
            sub = partB;
          }
          partB -= sub;
          overflow -= sub;
        }

        // Base is reduced only when the excess is more than a tenth of the total, by at most the
        // excess and the base.
        if (overflow > 0 && excessTotal * 10 > total)
        {
          long sub = overflow;
          if (base < sub)
          {
            sub = base;
          }
          if (excessTotal < sub)
          {
            sub = excessTotal;
          }
          base -= sub;
          overflow -= sub;
        }

        // A small remainder is added to the total
        if (overflow > 0 && 100 * overflow < total)
        {
          total += overflow;
          overflow = 0;
        }

        if (overflow > 0)
        {
          // Overflow that no step could absorb sends the sample to the uncharted branch below.
          valid = false;
        }
      }

      // A total of 0 to 2 is rejected outright, while 3 or 4 is kept only if base, partB and partA
      // together reach 2.
      if (total < 5)
      {
        if (total < 3)
        {
          valid = false;
        }
        else if (base + partB + partA < 2)
        {
          valid = false;
        }
      }

      if (valid)
      {
        lineData = new ChartData(legend);

        long divisor = range;
        long idle;
        // With range 200 and total 150, idle is 50 and base 30 becomes 0.15; when the total fills
        // or passes the range, the total is the divisor and idle is 0, so no fraction exceeds 1
        // from this choice.
        if (range > total)
        {
          idle = range - total;
        }
        else
        {
          idle = 0;
          divisor = total;
        }

        lineData.setValue(8, (float) excessTotal / divisor);
        lineData.setValue(1, (float) base / divisor);
        if (isReady())
        {
          // The reserved slot is written only when isReady() is true, and the remainder below
          // subtracts it under the same test.
          lineData.setValue(10, (float) reserved / divisor);
        }

        lineData.setValue(2, (float) partC / divisor);
        lineData.setValue(3, (float) partB / divisor);
        lineData.setValue(4, (float) partA / divisor);
        lineData.setValue(5, (float) partD / divisor);
        lineData.setValue(6, (float) idle / divisor);

        // value is what is left of 1 after the written slots, clamped at 0 against float rounding.
        float value = 1f;
        value -= lineData.getValue(8);
        value -= lineData.getValue(1);
        value -= isReady() ? lineData.getValue(10) : 0.0f;
        value -= lineData.getValue(2);
        value -= lineData.getValue(3);
        value -= lineData.getValue(4);
        value -= lineData.getValue(5);
        value -= lineData.getValue(6);
        if (value < 0.0f)
        {
          value = 0.0f;
        }

        if (sample.hasGap())
        {
          // The gap fraction is capped by what is left, so slots 9 and 7 together never exceed
          // that remainder.
          float gapShare = (float) gap / divisor;
          if (gapShare > value)
          {
            gapShare = value;
          }

          value -= gapShare;

          lineData.setValue(9, gapShare);
        }

        lineData.setValue(7, value);
        float score = 0.0f;

        // The score weighs slots 1 to 14 by coefficients and is then multiplied by the range.
        for (int i = 1; i < 15; i++)
        {
          score += coefficients[i] * lineData.getValue(i);
        }

        sample.setScore(score * range);
        sample.setBaseTime(base);
        sample.setExcessTime(excessTotal);
      }
      else
      {
        // An uncharted sample still gets a score from base and excess alone, but no excess time is
        // stored and lineData stays null.
        sample.setScore(coefficients[1] * base + coefficients[8] * excessTotal);
        sample.setBaseTime(base);
      }
    }

    // Also reached when the graph is null or lacks flag 4608, in which case the sample is left
    // unchanged.
    return lineData != null ? lineData : createStyle(legend);
  }

  /**
   * Sets the drawLabels.
   *
   * @param drawLabels
   *          The drawLabels to set
   */
  void setDrawLabels(boolean drawLabels)
  {
    // Stored as given.
    this.drawLabels = drawLabels;
  }

  /**
   * Sets the drawOutline.
   *
   * @param drawOutline
   *          The drawOutline to set
   */
  void setDrawOutline(boolean drawOutline)
  {
    this.drawOutline = drawOutline;
  }

  /**
   * Sets the maxTime.
   *
   * @param maxTime
   *          The maxTime to set
   */
  void setMaxTime(long maxTime)
  {
    // Stored as given with no comparison to minTime; -1 is the start value set by the constructor.
    this.maxTime = maxTime;
  }

  /**
   * Sets the minTime.
   *
   * @param minTime
   *          The minTime to set
   */
  void setMinTime(long minTime)
  {
    // Stored as given with no comparison to maxTime.
    this.minTime = minTime;
  }

  /**
   * Sets the prefix.
   *
   * @param prefix
   *          The prefix to set
   */
  void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  /**
   * Sets the seriesName.
   *
   * @param seriesName
   *          The seriesName to set
   */
  void setSeriesName(String seriesName)
  {
    this.seriesName = seriesName;
  }

  /**
   * Sets the unit.
   *
   * @param unit
   *          The unit to set
   */
  void setUnit(String unit)
  {
    // unit is inherited; the constructor starts it as null.
    this.unit = unit;
  }

  /**
   * Sets the suffix.
   *
   * @param suffix
   *          The suffix to set
   */
  void setSuffix(String suffix)
  {
    this.suffix = suffix;
  }

  /**
   * Gets the drawLabels.
   *
   * @return Returns the drawLabels
   */
  boolean getDrawLabels()
  {
    return drawLabels;
  }

  /**
   * Gets the drawOutline.
   *
   * @return Returns the drawOutline
   */
  boolean getDrawOutline()
  {
    return drawOutline;
  }

  /**
   * Gets the prefix.
   *
   * @return Returns the prefix
   */
  String getPrefix()
  {
    return prefix;
  }

  /**
   * Gets the seriesName.
   *
   * @return Returns the seriesName
   */
  String getSeriesName()
  {
    return seriesName;
  }

  /**
   * Gets the maxTime.
   *
   * @return Returns the maxTime
   */
  long getMaxTime()
  {
    return maxTime;
  }

  /**
   * Gets the minTime.
   *
   * @return Returns the minTime
   */
  long getMinTime()
  {
    return minTime;
  }

  // String decoding helpers

  private static String decodeString(char[] abc)
  {
    // XORs each char in place with a key picked by its position modulo 5, so the caller's array is
    // changed.
    int i = 0;
    for (int j = abc.length; i < j; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 72;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 74;
          break;
      }
      abc[i] ^= key;
    }

    // Interning makes equal decoded results share one String instance.
    return new String(abc).intern();
  }

  private static char[] toXorChars(String masked)
  {
    char[] bits = masked.toCharArray();
    int i = bits.length;
    // Only a one-char array is changed here, by XOR with 0x4A; arrays of length zero or of two or
    // more come back as they were.
    if (i < 2)
    {
      if (i == 0)
      {
        return bits;
      }
      bits[0] ^= 0x4A;
      return bits;
    }
    return bits;
  }
}
