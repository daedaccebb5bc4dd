package com.hp.cache.ui;

import com.hp.app.core.util.Strings;

final class Labels
{
  private static String text1 = Strings.get("Select Metrics");
  private static String text2 = Strings.get(1, "Select Metrics...");
  private static String text3 = Strings.get(1, "Lock Scale");
  private static String text4 = Strings.get(1, "Print...");
  private static String text5 = Strings.get(1, "Lines");
  private static String text6 = Strings.get(1, "Points");
  private static String text7 = Strings.get(1, "Legend");
  private static String text8 = Strings.get(1, "Double-click to change the colour");
  private static String text9 = Strings.get(1, "No data for the metrics chosen");
  private static String text10 = Strings.get(1, decodeString(decodeChars("")));
  private static String text11 = Strings.get(1, decodeString(decodeChars("")));
  private static String text12 = Strings.get(1, "Show Grid");
  private static String text13 = Strings.get(1, "Charts");

  static String getText1()
  {
    return text1;
  }

  static String getText2() {
    return text2;
  }

  static String getText5() {
    return text5;
  }

  static String getText4() {
    return text4;
  }

  static String getText6() {
    return text6;
  }

  static String getText3() {
    return text3;
  }

  static String getText7() {
    return text7;
  }

  static String getText8() {
    return text8;
  }

  static String getText9() {
    return text9;
  }

  static String getText13() {
    return text13;
  }

  static String getText12() {
    return text12;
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
    return new String(chars).intern();
  }
}
