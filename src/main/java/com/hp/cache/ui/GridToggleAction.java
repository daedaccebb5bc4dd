/*
 * Toggle action for showing the chart grid: it takes its label from Labels, passes gcChart.grid to
 * the ToggleAction constructor, and keeps Swing's selected-key property in step with the inherited
 * selected flag, forwarding every toggle to Settings.setGridShown.
 */
package com.hp.cache.ui;

import com.hp.b.a.e.a.ui2.ToggleAction;

final class GridToggleAction extends ToggleAction
{
  private Settings owner;
  private static String[] strings;

  /**
   * Index 0 receives Swing's selected-state property key and index 1 the string handed to the
   * superclass.
   */
  static
  {
    String[] values = new String[2];
    char[] chars = "".toCharArray();
    int index = 0;
    if (chars.length > 0) do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 15;
        break;
      case 1:
        key = 89;
        break;
      case 2:
        key = 64;
        break;
      case 3:
        key = 99;
        break;
      default:
        key = 16;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < chars.length);
    values[0] = "SwingSelectedKey";
    chars = "".toCharArray();
    index = 0;
    if (chars.length > 0) do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 15;
        break;
      case 1:
        key = 89;
        break;
      case 2:
        key = 64;
        break;
      case 3:
        key = 99;
        break;
      default:
        key = 16;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < chars.length);
    values[1] = "gcChart.grid";
    strings = values;
  }

  public GridToggleAction(Settings owner)
  {
    super(Labels.getGridText(), strings[1]);
    // Seeding the property from the inherited flag lets menu items bound to this action start in
    // the matching state.
    putValue(strings[0], Boolean.valueOf(selected));
    this.owner = owner;
  }

  @Override
  protected void onToggle()
  {
    // The property is updated before the owner is told, so bound buttons already reflect the new
    // state.
    putValue(strings[0], Boolean.valueOf(selected));
    this.owner.setGridShown(selected);
  }
}
