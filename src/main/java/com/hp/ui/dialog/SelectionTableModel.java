/*
 * Builds a two-column table of applicable items, each row holding an item's name and a collect
 * flag read from Environment, and writes edited flags back through applySelections. The
 * constructor indexes opcodes by code, and buildRows (run by populateTable) fills the rows plus a
 * derived per-row index. buildRows must therefore run before getItemIndex. isSelected and
 * setSelected find a row by the item's position in the filtered list, which relies on rows being
 * built in that same order.
 */
package com.hp.ui.dialog;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import com.hp.analyzer.core.opcodes.Config;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.opcodes.Mask;
import com.hp.opcodes.Opcode;
import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Strings;

public class SelectionTableModel
        extends RowModel {
    private static final String columnNames[];

    static {
        columnNames = new String[2];
        columnNames[0] = Strings.get("Metric");
        columnNames[1] = Strings.get("Collect");

    }

    private List items;
    private int[] itemIndices;
    private Opcode[] itemsById;

    public SelectionTableModel(List items, boolean isReadOnly) {
        super(isReadOnly);
        // The table shows only the filtered list, but the lookup array below is filled from the
        // unfiltered list.
        this.items = RuleRegistry.filterApplicable(items);
        // Each item's code must lie in 0..152, or the store below throws.
        itemsById = new Opcode[153];
        for (Iterator itr =
                items.iterator(); itr.hasNext(); ) {
            Opcode item = (Opcode) itr.next();
            itemsById[item.getCode()] = item;
        }

    }

    // Decoding of the string constants
    private static String fromXorChars(char[] src) {
        for (int i = 0; i < src.length; i++)
            src[i] ^= "#L\023\013\006".charAt(i % 5);

        return new String(src).intern();
    }

    public void populateTable() {
        super.setData(columnNames, buildRows());
    }

    public List getItems() {
        return items;
    }

    public Object[][] buildRows() {
        Object[][] rows = new Object[this.items.size()][2];
        itemIndices = new int[this.items.size()];
        int row = 0;

        BaseMatcher item;
        for (Iterator itr = this.items.iterator();
             itr.hasNext();
             itemIndices[row++] = computeMaxIndex(item)) {
            item = (BaseMatcher) itr.next();
            String label = item.getName();
            rows[row][0] = label;
            rows[row][1] = new Boolean(Environment.isEnabled(label));
        }

        return rows;
    }

    public int getItemIndex(int row) {
        return itemIndices[row];
    }

    public void applySelections() {

        Vector selectedRows =
                tableModel.getChangedRows();
        for (int i = 0; i < selectedRows.size(); i++) {
            int row = ((Integer) selectedRows.
                    get(i)).intValue();
            Environment.setEnabled(
                    (String) tableModel.getValueAt(row, 0),
                    ((Boolean) tableModel.getValueAt(row, 1)).
                            booleanValue());
        }

    }

    public boolean isSelected(Config item) {
        int index = items.indexOf(item);
        if (index >= 0)
            return ((Boolean) tableModel.getValueAt(index, 1)).
                    booleanValue();
        else
            return false;
    }

    public void setSelected(Config item, boolean selected) {
        int index = items.indexOf(item);
        if (index >= 0)
            tableModel.setValueAt(Boolean.valueOf(selected), index, 1);
    }

    /**
     * Returns the largest getExtra of any opcode found for a nonzero mask word, or -1 when none is
     * found; for words [0, 7], only position 1 is looked up.
     */
    private int computeMaxIndex(BaseMatcher item) {
        int index = -1;
        Mask[] masks = item.getMasks();
        int count = masks.length;
        for (int j = 0; j < count; j++) {
            Mask m = masks[j];
            long values[] = m.getWords();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == 0L)
                    continue;
                int code = Opcode.
                        add(51, i);
                Opcode opcode = itemsById[code];
                if (opcode != null)
                    index = Math.max(index, opcode.
                            getExtra());
            }

        }

        return index;
    }
}
