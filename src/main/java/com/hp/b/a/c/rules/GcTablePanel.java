/*
 * A table panel whose label is a string built once at class load by XOR-ing each character with a
 * key byte chosen by its index modulo 5, then localized through Strings.get in the constructor.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.DataModel;
import com.hp.app.core.util.Strings;
import com.hp.analysis.core.view.panels.table.TablePanel;

class GcTablePanel extends TablePanel {
  private static String decodedName;

  public GcTablePanel(DataModel factory, String id, String[] aliases, String[] labels, boolean collective) {
    super(factory, id, aliases, labels, 4, 0, collective);
    setLabel(Strings.get(decodedName));
  }

  // XOR-decodes the label with a five-byte rolling key
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    while (i < chars.length) {
      switch ( i % 5 ) {
      case 0: chars[i] ^= 0x1b; break;
      case 1: chars[i] ^= 0x64; break;
      case 2: chars[i] ^= 0x7e; break;
      case 3: chars[i] ^= 0x57; break;
      default: chars[i] ^= 0x5c;
      }
      i++;
    }
    // Static initialization finishes before any constructor runs, so decodedName is already set
    // when the constructor reads it.
    decodedName = new String(chars).intern();

  }

}
