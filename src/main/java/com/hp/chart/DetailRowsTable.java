/*
 * Table model over the owning panel's detail rows, with component, title and options delegated to
 * that panel.
 */
package com.hp.chart;

import java.awt.Component;

import com.hp.platform.core.api.Presenter;

class DetailRowsTable extends ChartTableBase
{

    final ToolbarTablePanel owner;

    DetailRowsTable(ToolbarTablePanel panel)
    {
        super();
        owner = panel;
    }

    @Override
    public String getCellKey(int i, int j)
    {
        // Columns 0 and 1 read array column 0 and higher columns read column 2, always from array
        // row i + 1; table row 0, column 3 gives detail row 1, column 2.
        if(j <= 1)
            return ToolbarTablePanel.getDetailRows(owner)[i + 1][0].toString();
        else
            return ToolbarTablePanel.getDetailRows(owner)[i + 1][2].toString();
    }

    @Override
    public String getCellValue(int i, int j)
    {
        // Values use the same split on array columns 1 and 3; a null entry there throws on
        // toString.
        if(j <= 1)
            return ToolbarTablePanel.getDetailRows(owner)[i + 1][1].toString();
        else
            return ToolbarTablePanel.getDetailRows(owner)[i + 1][3].toString();
    }

    @Override
    public Component getComponent()
    {
        return owner.getComponent();
    }

    @Override
    public String getTitle()
    {
        return owner.getTitle();
    }

    @Override
    public Presenter getOptions()
    {
        return owner.getPresenter();
    }
}
