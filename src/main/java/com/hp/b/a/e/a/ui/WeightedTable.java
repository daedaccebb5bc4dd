package com.hp.b.a.e.a.ui;

import com.hp.app.core.gui.main.widget.DetailTable;

/** A table of the MBean console whose columns share its width in the given proportions. */
class WeightedTable extends DetailTable {
    private final double[] weights;

    WeightedTable(ConfigPanel owner, double[] weights) {
        this.weights = weights;
        // A superclass constructor can call the override before weights is set, hence the null
        // check in the loop. This call applies the weights.
        createDefaultColumnsFromModel();
    }

    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        for (int i = 0; weights != null && i < weights.length && i < getColumnCount(); i++) {
            // Weights 0.25 and 0.75 give preferred widths 250 and 750. Columns beyond the weights
            // keep their default width.
            getColumnModel().getColumn(i).setPreferredWidth((int) (1000 * weights[i]));
        }
    }
}
