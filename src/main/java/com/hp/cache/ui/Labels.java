/*
 * Holds the chart UI's display strings, each resolved once at class load through Strings.get and
 * returned by package-private static getters; the private constructor prevents instances. Two
 * entries first run a literal through decodeChars and then decodeString before lookup.
 */
package com.hp.cache.ui;

import com.hp.app.core.util.Strings;

final class Labels
{
  /**
   * Only this title uses the one-argument Strings.get; every other entry passes 1 first.
   */
  private static String dialogTitle = Strings.get("Select Metrics");
  private static String selectText = Strings.get(1, "Select Metrics...");
  private static String lockText = Strings.get(1, "Lock Scale");
  private static String printText = Strings.get(1, "Print...");
  private static String linesText = Strings.get(1, "Lines");
  private static String pointsText = Strings.get(1, "Points");
  private static String legendTitle = Strings.get(1, "Legend");
  private static String colorTip = Strings.get(1, "Double-click to change the colour");
  private static String noDataText = Strings.get(1, "No data for the metrics chosen");
  /**
   * The literal passes through decodeChars, then decodeString, and the interned result is looked
   * up.
   */
  private static String text10 = Strings.get(1, decodeString(decodeChars("")));
  private static String text11 = Strings.get(1, decodeString(decodeChars("")));
  private static String gridText = Strings.get(1, "Show Grid");
  private static String tabTitle = Strings.get(1, "Charts");

  static String getDialogTitle()
  {
    return dialogTitle;
  }

  static String getSelectText() {
    return selectText;
  }

  static String getLinesText() {
    return linesText;
  }

  static String getPrintText() {
    return printText;
  }

  static String getPointsText() {
    return pointsText;
  }

  static String getLockText() {
    return lockText;
  }

  static String getLegendTitle() {
    return legendTitle;
  }

  static String getColorTip() {
    return colorTip;
  }

  static String getNoDataText() {
    return noDataText;
  }

  static String getTabTitle() {
    return tabTitle;
  }

  static String getGridText() {
    return gridText;
  }

  static String getText10() {
    return text10;
  }

  static String getText11()
  {
    return text11;
  }

  private Labels()
  {
  }

  // single-character literals carry an extra XOR on their only character
  private static char[] decodeChars(String text)
  {
    char[] chars = text.toCharArray();
    // Arrays of any other length come back unchanged; a one-char array is altered in place.
    if (chars.length != 1)
      return chars;
    chars[0] = (char)(chars[0] ^ 0x2);
    return chars;
  }

  private static String decodeString(char[] chars) {
    int index = 0;
    if (chars.length > 0) do
    {
      int key;
      // Each char is XORed with a key picked by position mod 5, cycling 86, 37, 83, 57, 2, so
      // index 5 reuses 86.
      switch (index % 5)
      {
      case 0:
        key = 86;
        break;
      case 1:
        key = 37;
        break;
      case 2:
        key = 83;
        break;
      case 3:
        key = 57;
        break;
      default:
        key = 2;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < chars.length);
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
}
