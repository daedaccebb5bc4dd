/*
 * Mouse listener on a colour swatch that opens a Swing colour chooser seeded with the panel's
 * background, stores the chosen colour under a preference key formed from a fixed prefix plus
 * prefKey, then asks the owning ColorPanel to refresh. Its two strings, the dialog title and the
 * key prefix, are set once in the static block.
 */
package com.hp.cache.ui;

import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Strings;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

class ColorChooserListener extends MouseAdapter
{
  String prefKey;
  final ColorPanel owner;
  private static String[] strings;

  /**
   * Index 0 receives the dialog title and index 1 the preference prefix; mouseClicked reads both.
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
        key = 19;
        break;
      case 1:
        key = 68;
        break;
      case 2:
        key = 59;
        break;
      case 3:
        key = 123;
        break;
      default:
        key = 91;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < chars.length);
    values[0] = "Choose a Colour";
    chars = "".toCharArray();
    index = 0;
    if (chars.length > 0) do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 19;
        break;
      case 1:
        key = 68;
        break;
      case 2:
        key = 59;
        break;
      case 3:
        key = 123;
        break;
      default:
        key = 91;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    while (index < chars.length);
    values[1] = "gcChart.color.";
    strings = values;
  }

  ColorChooserListener(ColorPanel owner, String prefKey)
  {
    this.owner = owner;
    this.prefKey = prefKey;
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
    int mode = Settings.mode;
    // With Settings.mode 0, single clicks are ignored so only a double-click opens the chooser.
    if ((mode == 0) && (event.getClickCount() <= 1))
      return;
    JPanel panel = (JPanel)event.getComponent();
    // The title is resolved through Strings.get and the chooser starts at the swatch colour; the
    // cast requires the listener to sit on a JPanel.
    Color color = JColorChooser.showDialog(this.owner.parent.getFrame(), Strings.get(strings[0]), panel.getBackground());
    if (mode == 0)
    {
      // A null result means the dialog was cancelled, so nothing is stored or refreshed.
      if (color == null)
        return;
      // For prefKey "bg" the stored key becomes gcChart.color.bg.
      Environment.setColor(strings[1] + this.prefKey, color);
    }
    this.owner.refresh();
  }
}
