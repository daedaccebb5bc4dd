/*
 * Table model for the lower summary table. Each cell key and value comes from the owning panel's
 * bottomRows array, and the column index is ignored. Component, title and options all come from
 * the panel itself.
 */
package com.hp.results.table;

import com.hp.chart.ChartTableBase;
import com.hp.platform.core.api.Presenter;

import java.awt.Component;

class BottomTableModel extends ChartTableBase {
    
    // panel whose bottom rows this table shows
    final ResultSummaryPanel owner;

    BottomTableModel(ResultSummaryPanel owner) {
        this.owner = owner;
    }     

    @Override
    public String getCellKey(int row, int col) {
        // Works only after the panel's populate has filled bottomRows, since the array is null
        // until then. The row must be below 8.
        return owner.bottomRows[row][0].toString();
    }
    
    @Override
    public String getCellValue(int row, int col) {
        return owner.bottomRows[row][1].toString();
    }
    
    @Override
    public Component getComponent() {
        return ResultSummaryPanel.bottomComponent(owner);
    }

    @Override
    public String getTitle() {
        return ResultSummaryPanel.bottomTitle(owner);
    }
    @Override
    public Presenter getOptions() {return ResultSummaryPanel.bottomPresenter(owner);}

}
