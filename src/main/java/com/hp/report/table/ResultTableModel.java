/*
 * Exposes a report's result list as a read-only Swing table whose columns depend on two flags of
 * the results, isCompact and hasDetails, read afresh on every call. getColumnCount, getColumnName,
 * getColumnClass and getValueAt each pick one of four layouts from those flags, and the four must
 * agree on where the formatted value column falls. With both flags false there are three columns
 * (label, name, value); hasDetails adds a detail column before the value; isCompact drops the
 * label column. Header text comes from Strings.get using keys held in a static array built when
 * the class loads.
 */
package com.hp.report.table;

import com.hp.app.core.util.Strings;

import javax.swing.table.AbstractTableModel;

/**
 * Package-private model that reads ReportData results on demand and keeps no row data of its own,
 * so a change in the results shows on the next repaint or fireTableDataChanged.
 */
final class ResultTableModel extends AbstractTableModel {
    /**
     * Report whose results and context back every cell, read through the static accessors
     * ReportData.getResults and ReportData.getContext.
     */
    final ReportData source;
    /**
     * Five constants built once by decode: entries 0 to 3 serve as Strings.get keys for headers,
     * and entry 4 is the cell value returned for an out-of-range row or column.
     */
    private static String[] strings;

    static {
        // Fills a local array first and assigns the field only after all five entries are decoded.
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    // XOR-decodes a string constant; the first character is decoded before the length is checked
    private static String decode(String encoded) {
        // Each character is XORed with one of five fixed keys chosen by its index modulo 5, so the
        // keys repeat every five characters; for example index 7 uses the case 2 key. The result
        // is interned, so equal constants share one instance.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = '0';
                    break;
                case 1:
                    key = '6';
                    break;
                case 2:
                    key = 'T';
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 'C';
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Keeps a reference to the report; the column layout is not fixed here, because every method
     * rereads the flags.
     */
    public ResultTableModel(ReportData source) {
        this.source = source;
    }

    @Override
    public int getColumnCount() {
        // Each branch below is taken only while ColumnTypes.guard is zero. With a zero guard,
        // compact with details gives 3, compact alone gives 2, details alone gives 4 and neither
        // gives 3; for example isCompact true and hasDetails false returns 2.
        int guard = ColumnTypes.guard;
        int state = ReportData.getResults(this.source).isCompact() ? 1 : 0;
        if (guard == 0) {
            if (state != 0) {
                int details = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
                if (guard == 0) {
                    if (details != 0) {
                        return 3;
                    }
                    details = 2;
                }
                return details;
            }
            state = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
        }
        if (guard == 0) {
            if (state != 0) {
                return 4;
            }
            state = 3;
        }
        return state;
    }

    @Override
    public int getRowCount() {
        // Row count tracks the live result size, so getValueAt must bound-check rows itself.
        return ReportData.getResults(this.source).size();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only, so JTable never calls setValueAt on this model.
        return false;
    }

    private String formatCell(int row) {
        // Fetches the row's raw text and has the results format it, passing 5 as the second
        // argument; this supplies the value column in every layout.
        String text = ReportData.getResults(this.source).getText(row);
        return ReportData.getResults(this.source).format(text, 5);
    }

    @Override
    public String getColumnName(int column) {
        // The layout is chosen the same way as in getColumnCount, so header positions line up with
        // the count; the value column's header is the results' own getValueName rather than a
        // Strings key.
        int guard = ColumnTypes.guard;
        int state = ReportData.getResults(this.source).isCompact() ? 1 : 0;
        if (guard == 0) {
            if (state != 0) {
                int details = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
                if (guard == 0) {
                    if (details != 0) {
                        switch (column) {
                            case 0:
                                return Strings.get(strings[3]);
                            case 1:
                                return Strings.get(strings[0]);
                            case 2:
                                return ReportData.getResults(this.source).getValueName();
                            default:
                                // A column past the layout's last one gets a generic header
                                // formatted from strings[1] with the column index as its argument,
                                // for example column 5.
                                return Strings.get(strings[1], new Object[]{Integer.valueOf(column)});
                        }
                    }
                    details = column;
                }
                // In the compact layout without details there are two columns: name, then value.
                switch (details) {
                    case 0:
                        return Strings.get(strings[3]);
                    case 1:
                        return ReportData.getResults(this.source).getValueName();
                    default:
                        return Strings.get(strings[1], new Object[]{Integer.valueOf(column)});
                }
            }
            state = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
        }
        if (guard == 0) {
            if (state != 0) {
                // In the full layout with details, a label column comes first and the value column
                // is at index 3.
                switch (column) {
                    case 0:
                        return Strings.get(strings[2]);
                    case 1:
                        return Strings.get(strings[3]);
                    case 2:
                        return Strings.get(strings[0]);
                    case 3:
                        return ReportData.getResults(this.source).getValueName();
                    default:
                        return Strings.get(strings[1], new Object[]{Integer.valueOf(column)});
                }
            }
            state = column;
        }
        switch (state) {
            case 0:
                return Strings.get(strings[2]);
            case 1:
                return Strings.get(strings[3]);
            case 2:
                return ReportData.getResults(this.source).getValueName();
            default:
                return Strings.get(strings[1], new Object[]{Integer.valueOf(column)});
        }
    }

    @Override
    public Class getColumnClass(int column) {
        // Only the value column reports ColumnTypes.valueClass, so JTable can render or sort it
        // differently; every other column reports defaultClass. The value column's index follows
        // the layout: 2, 1, 3 or 2.
        int guard = ColumnTypes.guard;
        int state = ReportData.getResults(this.source).isCompact() ? 1 : 0;
        if (guard == 0) {
            if (state != 0) {
                int details = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
                if (guard == 0) {
                    if (details != 0) {
                        if (column == 2) {
                            return ColumnTypes.valueClass;
                        }
                        return ColumnTypes.defaultClass;
                    }
                    details = column;
                }
                if (details == 1) {
                    return ColumnTypes.valueClass;
                }
                return ColumnTypes.defaultClass;
            }
            state = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
        }
        if (guard == 0) {
            if (state != 0) {
                if (column == 3) {
                    return ColumnTypes.valueClass;
                }
                return ColumnTypes.defaultClass;
            }
            state = column;
        }
        if (state == 2) {
            return ColumnTypes.valueClass;
        }
        return ColumnTypes.defaultClass;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Rows below zero or at or beyond the current size return strings[4] instead of throwing,
        // which guards against the list shrinking between getRowCount and painting.
        int guard = ColumnTypes.guard;
        int state = row;
        if (guard == 0) {
            if (state < 0) {
                return "";
            }
            state = row;
        }
        if (guard == 0) {
            if (state >= ReportData.getResults(this.source).size()) {
                return "";
            }
            state = ReportData.getResults(this.source).isCompact() ? 1 : 0;
        }
        if (guard == 0) {
            if (state != 0) {
                int details = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
                if (guard == 0) {
                    if (details != 0) {
                        switch (column) {
                            case 0:
                                return ReportData.getResults(this.source).getEntry(row).getName();
                            case 1:
                                // The detail text is computed from the report context, so it can
                                // change when the context changes even if the entry does not.
                                return ReportData.getResults(this.source).getEntry(row).getDetail(ReportData.getContext(this.source));
                            case 2:
                                return this.formatCell(row);
                            default:
                                if (guard != 0) {
                                    break;
                                }
                                // A column past the layout gets strings[4] instead of an
                                // exception.
                                return strings[4];
                        }
                    }
                    details = column;
                }
                switch (details) {
                    case 0:
                        return ReportData.getResults(this.source).getEntry(row).getName();
                    case 1:
                        return this.formatCell(row);
                    default:
                        if (guard != 0) {
                            break;
                        }
                        return strings[4];
                }
            }
            state = ReportData.getResults(this.source).hasDetails() ? 1 : 0;
        }
        if (guard == 0) {
            if (state != 0) {
                switch (column) {
                    case 0:
                        // Label column, present only in the two non-compact layouts; getLabel is
                        // always called with true.
                        return ReportData.getResults(this.source).getEntry(row).getLabel(true);
                    case 1:
                        return ReportData.getResults(this.source).getEntry(row).getName();
                    case 2:
                        return ReportData.getResults(this.source).getEntry(row).getDetail(ReportData.getContext(this.source));
                    case 3:
                        return this.formatCell(row);
                    default:
                        if (guard != 0) {
                            break;
                        }
                        return strings[4];
                }
            }
            state = column;
        }
        // Fallback layout with both flags false: label, name, then formatted value.
        switch (state) {
            case 0:
                return ReportData.getResults(this.source).getEntry(row).getLabel(true);
            case 1:
                return ReportData.getResults(this.source).getEntry(row).getName();
            case 2:
                return this.formatCell(row);
            default:
                break;
        }
        return strings[4];
    }
}
