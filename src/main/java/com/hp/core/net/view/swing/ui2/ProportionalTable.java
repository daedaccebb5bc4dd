/*
 * Sizes a JTable's columns in fixed proportions: each proportion becomes a preferred width, and
 * all-columns auto-resize spreads the table's width over them by those widths. Widths are
 * reapplied when columns are rebuilt from the model or the proportions change.
 */
package com.hp.core.net.view.swing.ui2;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** A table whose columns share its width in the given proportions, whatever its width. */
public class ProportionalTable extends JTable {
    private double[] proportions;

    public ProportionalTable(double[] proportions) {
        this.proportions = proportions;
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    public ProportionalTable(TableModel model, double[] proportions) {
        this(proportions);
        setModel(model);
    }

    public void setProportions(double[] proportions) {
        this.proportions = proportions;
        applyProportions();
    }

    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        applyProportions();
    }

    private void applyProportions() {
        TableColumnModel columns = getColumnModel();
        // Proportions are still null when JTable's own constructor first builds columns, hence the
        // null check; extra proportions or columns are skipped.
        for (int i = 0; proportions != null && i < proportions.length && i < columns.getColumnCount(); i++) {
            // Scaling by 1000 keeps the ratio after rounding: 0.25 and 0.75 give 250 and 750.
            columns.getColumn(i).setPreferredWidth((int) Math.round(proportions[i] * 1000));
        }
        revalidate();
    }
}
