/*
 * Sort key for one model row of a ReportTable, compared by the values the table's model holds in
 * that row. compareTo walks the owner's sort keys in order, fetches both rows' values for each
 * key's column, and returns the first nonzero comparison, negated when that key's direction is -1.
 * Nulls order before values. Numbers, dates and strings compare by their natural order, with
 * strings compared case-insensitively. Mixed or unsupported types count as equal, so the next key
 * decides.
 */
package com.hp.report.table;

import java.util.Date;
import java.util.List;

/**
 * Uses a raw Comparable, so comparing against anything other than a RowKey fails with a
 * ClassCastException.
 */
public class RowKey implements Comparable {
    /**
     * Index into the owner's model, not a view index; rowOf and getRow expose it.
     */
    private int row;
    /**
     * Source of both the sort keys and the model values read during comparison.
     */
    final ReportTable owner;

    public RowKey(ReportTable owner, int row) {
        this.owner = owner;
        this.row = row;
    }

    public int getRow() {
        return this.row;
    }

    @Override
    public int compareTo(Object other) {
        // Rereads the sort keys and model values on every call, so the order reflects the current
        // data and key list.
        int guard = ColumnTypes.guard;
        int row = this.row;
        int otherRow = ((RowKey) other).row;
        int column;
        // Keys are applied in list order; a later key is consulted only when every earlier one
        // gives 0.
        for (ColumnSpec spec : (List<ColumnSpec>) ReportTable.getSortKeys(this.owner)) {
            column = ColumnSpec.getColumn(spec);
            if (guard == 0) {
                Object value;
                Object otherValue;
                try {
                    value = this.owner.model.getValueAt(row, column);
                    otherValue = this.owner.model.getValueAt(otherRow, column);
                } catch (ArrayIndexOutOfBoundsException e) {
                    return 0;
                }
                int result = 0;
                Object current = value;
                int state;
                undecided:
                {
                    decided:
                    {
                        // nulls sort before any value
                        if (guard == 0) {
                            // Both null gives 0, only this value null gives -1, and only the other
                            // null gives 1, so empty cells sort first in ascending order.
                            if (current == null) {
                                current = otherValue;
                                if (guard == 0) {
                                    if (current == null) {
                                        result = 0;
                                        if (guard == 0) {
                                            break decided;
                                        }
                                    }
                                    current = value;
                                }
                            } else {
                                current = value;
                            }
                        }
                        if (guard == 0) {
                            if (current == null) {
                                result = -1;
                                if (guard == 0) {
                                    break decided;
                                }
                            }
                            current = otherValue;
                        }
                        if (guard == 0) {
                            if (current == null) {
                                result = 1;
                                if (guard == 0) {
                                    break decided;
                                }
                            }
                            current = value;
                        }
                        state = current instanceof Long ? 1 : 0;
                        if (guard == 0) {
                            if (state != 0) {
                                state = otherValue instanceof Long ? 1 : 0;
                                if (guard == 0) {
                                    if (state != 0) {
                                        // Both values must have the same boxed type to be
                                        // compared; for example a Long against a Double matches no
                                        // branch and leaves result at 0.
                                        result = ((Long) value).compareTo((Long) otherValue);
                                        if (guard == 0) {
                                            break decided;
                                        }
                                    }
                                    state = value instanceof Double ? 1 : 0;
                                }
                            } else {
                                state = value instanceof Double ? 1 : 0;
                            }
                        }
                        if (guard == 0) {
                            if (state != 0) {
                                state = otherValue instanceof Double ? 1 : 0;
                                if (guard == 0) {
                                    if (state != 0) {
                                        result = ((Double) value).compareTo((Double) otherValue);
                                        if (guard == 0) {
                                            break decided;
                                        }
                                    }
                                    state = value instanceof Float ? 1 : 0;
                                }
                            } else {
                                state = value instanceof Float ? 1 : 0;
                            }
                        }
                        if (guard == 0) {
                            if (state != 0) {
                                state = otherValue instanceof Float ? 1 : 0;
                                if (guard == 0) {
                                    if (state != 0) {
                                        result = ((Float) value).compareTo((Float) otherValue);
                                        if (guard == 0) {
                                            break decided;
                                        }
                                    }
                                    state = value instanceof Date ? 1 : 0;
                                }
                            } else {
                                state = value instanceof Date ? 1 : 0;
                            }
                        }
                        if (guard == 0) {
                            if (state != 0) {
                                state = otherValue instanceof Date ? 1 : 0;
                                if (guard == 0) {
                                    if (state != 0) {
                                        // Dates yield exactly 1 when this one is after the other,
                                        // -1 when before, and 0 when equal.
                                        int after = ((Date) value).after((Date) otherValue) ? 1 : 0;
                                        if (guard == 0) {
                                            after = after == 1 ? 1 : (((Date) value).before((Date) otherValue) ? -1 : 0);
                                        }
                                        result = after;
                                        if (guard == 0) {
                                            break decided;
                                        }
                                    }
                                    state = value instanceof String ? 1 : 0;
                                }
                            } else {
                                state = value instanceof String ? 1 : 0;
                            }
                        }
                        if (guard != 0) {
                            break undecided;
                        }
                        if (state != 0) {
                            state = otherValue instanceof String ? 1 : 0;
                            if (guard != 0) {
                                break undecided;
                            }
                            if (state != 0) {
                                // Both sides are lowercased before compareTo, so "Apple" against
                                // "banana" compares "apple" with "banana" and gives a negative
                                // result.
                                result = value.toString().toLowerCase().compareTo(otherValue.toString().toLowerCase());
                            }
                        }
                    }
                    // result is still 0 here for mixed or unlisted types such as Integer, which
                    // makes the pair equal on this key.
                    state = result;
                }
                // equal values fall through to the next sort key
                if (guard == 0) {
                    if (state == 0) {
                        if (guard != 0) {
                            break;
                        }
                        continue;
                    }
                    state = ColumnSpec.getDirection(spec);
                }
                if (guard == 0) {
                    // A direction of -1 negates the result; for example 5L against 9L gives -1,
                    // which becomes 1, so the row with 5 sorts after the row with 9.
                    state = state == -1 ? -result : result;
                }
                return state;
            }
            return column;
        }
        // Every sort key found the rows equal, or there were no keys, so the rows compare as
        // equal.
        column = 0;
        return column;
    }

    /**
     * Static accessor for the model row, usable from the package without an instance call.
     */
    static int rowOf(RowKey key) {
        return key.row;
    }
}
