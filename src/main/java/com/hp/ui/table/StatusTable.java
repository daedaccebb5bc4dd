package com.hp.ui.table;

import com.hp.b.a.e.a.ui2.BaseTableModel;
import com.hp.app.core.util.Strings;

import javax.swing.JTable;

public class StatusTable {
    private static final String[] headers;
    private JTable table;
    private Object[][] rows;
    private static String[] keys;
    private BaseTableModel model;

    public StatusTable(final JTable t) {
        final boolean enabled = Flags.enabled;
        this.rows = new Object[18][2];
        this.table = t;
        this.rows[0][0] = Strings.get(StatusTable.keys[8]);
        this.rows[1][0] = Strings.get(StatusTable.keys[14]);
        this.rows[2][0] = Strings.get(StatusTable.keys[10]);
        this.rows[3][0] = Strings.get(StatusTable.keys[17]);
        this.rows[4][0] = Strings.get(StatusTable.keys[13]);
        this.rows[5][0] = Strings.get(StatusTable.keys[11]);
        this.rows[6][0] = Strings.get(StatusTable.keys[9]);
        this.rows[7][0] = Strings.get(StatusTable.keys[3]);
        this.rows[8][0] = Strings.get(StatusTable.keys[2]);
        this.rows[9][0] = Strings.get(StatusTable.keys[4]);
        this.rows[10][0] = Strings.get(StatusTable.keys[6]);
        this.rows[11][0] = Strings.get(StatusTable.keys[1]);
        this.rows[12][0] = Strings.get(StatusTable.keys[7]);
        this.rows[13][0] = Strings.get(StatusTable.keys[16]);
        this.rows[14][0] = Strings.get(StatusTable.keys[5]);
        this.rows[15][0] = Strings.get(StatusTable.keys[15]);
        this.rows[16][0] = Strings.get(StatusTable.keys[12]);
        this.rows[17][0] = Strings.get(StatusTable.keys[0]);
        for (int i = 0; i < 18; ++i) {
            this.rows[i][1] = Strings.get(StatusTable.keys[18]);
            if (enabled) {
                return;
            }
            if (enabled) {
                Strings.counter++;
                break;
            }
        }
        this.model = new BaseTableModel(StatusTable.headers, this.rows);
        this.table.setModel(this.model);
    }

    public void setRowValue(final int row, final String value) {
        this.model.setValueAt(value, row, 1);
    }

    // Single-character literals carry an extra XOR on their only character.
    private static char[] xorChars(final String s) {
        final char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= '\u0006';
        return chars;
    }

    // Each character is XORed with a key chosen by its position modulo 5.
    private static String decodeChars(final char[] chars) {
        int i = 0;
        do {
            switch (i % 5) {
                case 0: {
                    final char[] array = chars;
                    final int n = i;
                    array[n] ^= 'x';
                    break;
                }
                case 1: {
                    final char[] array2 = chars;
                    final int n2 = i;
                    array2[n2] ^= 'e';
                    break;
                }
                case 2: {
                    final char[] array3 = chars;
                    final int n3 = i;
                    array3[n3] ^= 'w';
                    break;
                }
                case 3: {
                    final char[] array4 = chars;
                    final int n4 = i;
                    array4[n4] ^= '\n';
                    break;
                }
                default: {
                    final char[] array5 = chars;
                    final int n5 = i;
                    array5[n5] ^= '\u0006';
                    break;
                }
            }
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        keys = new String[] { "Uptime", "Classes loaded", "Operating system", "Threads started", "Processors", "Java VM", "System load average", "Classes loaded since start", "Heap used (bytes)", "Peak live threads", "Heap maximum (bytes)", "Daemon threads", "VM version", "Live threads", "Heap committed (bytes)", "VM vendor", "Classes unloaded", "Non-heap used (bytes)", "-" };
        headers = new String[] { Strings.get("Figure"), Strings.get("Value") };
    }
}
