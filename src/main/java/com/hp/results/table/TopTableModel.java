/*
 * Table model for the upper summary table. Each cell key and value comes from the owning panel's
 * topRows array, and the column index is ignored. Component, title and options all come from the
 * panel itself.
 */
package com.hp.results.table;

import com.hp.chart.ChartTableBase;
import com.hp.platform.core.api.Presenter;

import java.awt.Component;

class TopTableModel extends ChartTableBase {

    // panel whose top rows this table shows
    final ResultSummaryPanel owner;

    TopTableModel(ResultSummaryPanel owner) {
        this.owner = owner;
    }     

    @Override
    public String getCellKey(int row, int col) {
        return owner.topRows[row][0].toString();
    }
    
    @Override
    public String getCellValue(int row, int col) {
        // topRows holds Objects, so toString renders the unit row's CellValue as well as plain
        // strings; it works only after populate has run.
        return owner.topRows[row][1].toString();
    }
    
    @Override
    public Component getComponent() {
        return ResultSummaryPanel.topComponent(owner);
    }
    @Override
    public String getTitle() {
        return ResultSummaryPanel.topTitle(owner);
    }
    @Override
    public Presenter getOptions() {
        return ResultSummaryPanel.topPresenter(owner);
    }
}
