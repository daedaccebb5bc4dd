/*
 * Table cell renderer that returns a new JLabel for each cell, styled from a CellValue's colour,
 * bold flag and tooltip. Labels given their own tooltip are recorded with the owner, and
 * TooltipTable checks that record by identity.
 */
package com.hp.chart;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class StyledCellRenderer extends DefaultTableCellRenderer
{

    private Font labelFont;
    final ChartTableBase owner;

    private StyledCellRenderer(ChartTableBase charttablebase)
    {
        super();
        owner = charttablebase;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        boolean flag2 = Flags.bypass;
        // A fresh label per call, rather than this renderer itself, keeps each recorded label a
        // distinct object.
        JLabel jlabel = new JLabel();
        if(flag2 || obj == null)
            return jlabel;
        if(obj instanceof CellValue)
        {
            CellValue cellvalue = (CellValue)obj;
            jlabel.setText(cellvalue.toString());
            if(cellvalue.getColor() != null)
                jlabel.setForeground(cellvalue.getColor());
            if(cellvalue.isBold())
            {
                // The bold font is derived once from this renderer's font and reused for every
                // later bold cell.
                if(labelFont == null)
                {
                    Font font = getFont();
                    labelFont = new Font(font.getName(), Font.BOLD, font.getSize());
                }
                jlabel.setFont(labelFont);
            }
            String s = cellvalue.getToolTip();
            if(s != null && !s.equals(""))
            {
                jlabel.setToolTipText(s);
                ChartTableBase.getTooltipLabels(owner).add(jlabel);
            }
        } else
        {
            // Any value that is not a CellValue must be a String, or this cast throws.
            jlabel.setText((String)obj);
            if(!"".equals(obj))
                jlabel.setToolTipText((String)obj);
        }
        return jlabel;
    }

    StyledCellRenderer(ChartTableBase charttablebase, TooltipTable tooltiptable)
    {
        this(charttablebase);
    }
}
