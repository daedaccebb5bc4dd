/*
 * Table that hides a cell's tooltip when its label text fits the column, unless the owner has
 * recorded that label as carrying its own tooltip.
 */
package com.hp.chart;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

import com.hp.core.net.view.swing.ui2.ProportionalTable;

class TooltipTable extends ProportionalTable
{

    final ChartTableBase owner;

    TooltipTable(ChartTableBase charttablebase, double ad[])
    {
        super(ad);
        owner = charttablebase;
    }

    @Override
    public String getToolTipText(MouseEvent mouseevent)
    {
        boolean flag = Flags.bypass;
        Point point = mouseevent.getPoint();
        int i = columnAtPoint(point);
        int j = rowAtPoint(point);
        if(flag)
        {
            if(i != -1)
                getCellRenderer(j, i);
            return super.getToolTipText(mouseevent);
        }
        if(i != -1 && j != -1)
        {
            TableCellRenderer tablecellrenderer = getCellRenderer(j, i);
            // Renders the cell under the pointer so it can be measured; when the renderer is a
            // StyledCellRenderer with the same owner, this also records a label that has a
            // tooltip, so the contains check below finds it.
            Component component = prepareRenderer(tablecellrenderer, j, i);
            if(component instanceof JLabel)
            {
                JLabel jlabel = (JLabel)component;
                if(!ChartTableBase.getTooltipLabels(owner).contains(jlabel))
                {
                    String s = jlabel.getText();
                    // Width in pixels of the label text in its own font; for example, 80 in a
                    // 100-pixel column returns null, while 120 falls through to the default
                    // tooltip.
                    int k = jlabel.getFontMetrics(jlabel.getFont()).stringWidth(s);
                    // Text that fits in its column needs no tooltip
                    if(k <= getColumnModel().getColumn(i).getWidth())
                        return null;
                }
            }
        }
        return super.getToolTipText(mouseevent);
    }
}
