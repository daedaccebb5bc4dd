/*
 * Builds a two-column Swing table of runtime figures. The constructor fills column 0 of a 17×2 row
 * array with labels looked up through Strings.get and fills column 1 with a placeholder. It then
 * installs a BaseTableModel on the supplied JTable, and setRowValue later writes values into
 * column 1 of that model. Flags.enabled, read once at construction, decides whether the model is
 * built, and the constructor may invert that flag for later instances.
 */
package com.hp.ui.table;

import com.hp.b.a.e.a.ui2.BaseTableModel;
import com.hp.app.core.util.Strings;

import javax.swing.JTable;

public class InfoTable {
    /**
     * Column titles for the model, resolved once in the static initializer.
     */
    private static final String[] headers;
    private Object[][] rows;
    private JTable table;
    /**
     * Label keys, picked in a fixed order so row positions differ from key positions: row 0 uses
     * index 13, and row 12 uses index 0.
     */
    private static String[] keys;
    private BaseTableModel model;

    public InfoTable(final JTable t) {
        // Read once so that the flip at the end of the constructor does not change which branches
        // this instance takes.
        final boolean enabled = Flags.enabled;
        this.rows = new Object[17][2];
        this.table = t;
        this.rows[0][0] = Strings.get(InfoTable.keys[13]);
        this.rows[1][0] = Strings.get(InfoTable.keys[2]);
        this.rows[2][0] = Strings.get(InfoTable.keys[14]);
        this.rows[3][0] = Strings.get(InfoTable.keys[7]);
        this.rows[4][0] = Strings.get(InfoTable.keys[5]);
        this.rows[5][0] = Strings.get(InfoTable.keys[3]);
        this.rows[6][0] = Strings.get(InfoTable.keys[17]);
        this.rows[7][0] = Strings.get(InfoTable.keys[6]);
        this.rows[8][0] = Strings.get(InfoTable.keys[16]);
        this.rows[9][0] = Strings.get(InfoTable.keys[8]);
        this.rows[10][0] = Strings.get(InfoTable.keys[12]);
        this.rows[11][0] = Strings.get(InfoTable.keys[15]);
        this.rows[12][0] = Strings.get(InfoTable.keys[0]);
        this.rows[13][0] = Strings.get(InfoTable.keys[11]);
        this.rows[14][0] = Strings.get(InfoTable.keys[10]);
        this.rows[15][0] = Strings.get(InfoTable.keys[9]);
        this.rows[16][0] = Strings.get(InfoTable.keys[4]);
        // With enabled false, every row's value starts as keys[1], "-"; with enabled true, only
        // row 0 gets it before the break.
        for (int i = 0; i < 17; ++i) {
            this.rows[i][1] = Strings.get(InfoTable.keys[1]);
            if (enabled) {
            	break;
            }
        }
        // The model is created and attached only when enabled was false; otherwise the table keeps
        // whatever model it already had.
        if (!enabled) {
            this.model = new BaseTableModel(InfoTable.headers, this.rows);
            this.table.setModel(this.model);
        }
        // A nonzero Strings.counter sets Flags.enabled to the opposite of the value read on entry,
        // so the next instance takes the other branch.
        if (Strings.counter!=0)
        	Flags.enabled=(enabled?false:true);
    }

    public void setRowValue(final int row, final String value) {
        // Row indices follow the constructor's order, 0 to 16, and column 1 is the value column;
        // the label column is never written here.
        this.model.setValueAt(value, row, 1);
    }

    // Single-character literals carry an extra XOR on their only character.
    private static char[] xorChars(final String s) {
        // An array of two or more characters is returned unchanged; a single character gets one
        // XOR below.
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= '|';
        return chars;
    }

    // Each character is XORed with a key chosen by its position modulo 5.
    private static String decodeChars(final char[] chars) {
        // Works in place on the passed array, so positions 0, 5 and 10 share one key; the do-while
        // touches chars[0] before checking the length, so the array needs at least one character.
        int i = 0;
        do {
            switch (i % 5) {
                case 0: {
                    final char[] array = chars;
                    final int n = i;
                    array[n] ^= '\b';
                    break;
                }
                case 1: {
                    final char[] array2 = chars;
                    final int n2 = i;
                    array2[n2] ^= 'F';
                    break;
                }
                case 2: {
                    final char[] array3 = chars;
                    final int n3 = i;
                    array3[n3] ^= ',';
                    break;
                }
                case 3: {
                    final char[] array4 = chars;
                    final int n4 = i;
                    array4[n4] ^= '\u0018';
                    break;
                }
                default: {
                    final char[] array5 = chars;
                    final int n5 = i;
                    array5[n5] ^= '|';
                    break;
                }
            }
            ++i;
        } while (i < chars.length);
        // Interning returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    static {
        keys = new String[] { "Classes loaded since start", "-", "Heap committed (bytes)", "Daemon threads", "VM version", "Live threads", "Threads started", "Non-heap used (bytes)", "Processors", "VM vendor", "Java VM", "Classes unloaded", "System load average", "Heap used (bytes)", "Heap maximum (bytes)", "Classes loaded", "Operating system", "Peak live threads" };
        headers = new String[] { Strings.get("Figure"), Strings.get("Value") };
    }
}
