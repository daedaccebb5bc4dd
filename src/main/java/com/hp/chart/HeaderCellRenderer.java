/*
 * Header cell renderer that copies the table header's colours and font, shows the value as text
 * and tooltip, and draws the look-and-feel header border. The owner passed in is only stored; the
 * public constructor passes null, and the two-argument constructor drops its TooltipTable.
 */
package com.hp.chart;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class HeaderCellRenderer extends DefaultTableCellRenderer
{

    final ChartTableBase owner;
    private static String borderKey;

    private HeaderCellRenderer(ChartTableBase charttablebase)
    {
        super();
        owner = charttablebase;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        boolean flag2 = Flags.bypass;
        // Colours and font come from the header only when both the table and its header are
        // non-null; otherwise the renderer keeps what it had from the previous cell.
        if(flag2 || jtable != null)
        {
            JTableHeader jtableheader = jtable.getTableHeader();
            if(flag2)
            {
                setFont(jtableheader.getFont());
            } else
            if(jtableheader != null)
            {
                setForeground(jtableheader.getForeground());
                setBackground(jtableheader.getBackground());
                setFont(jtableheader.getFont());
            }
        }
        String s;
        if(flag2)
        {
            s = obj.toString();
        } else
        {
            s = "";
            // A null value shows as empty text instead of failing on toString.
            if(obj != null)
                s = obj.toString();
        }
        setText(s);
        if(!flag2)
        {
            setBorder(UIManager.getBorder(borderKey));
            if(obj != null && !obj.equals(""))
                setToolTipText(obj.toString());
        }
        return this;
    }

    /** A renderer for the headings of any table. */
    public HeaderCellRenderer()
    {
        this(null);
    }

    HeaderCellRenderer(ChartTableBase charttablebase, TooltipTable tooltiptable)
    {
        this(charttablebase);
    }

    private static String decodeString(char ac[])
    {
        int i = 0;
        if(ac.length > 0) do
        {
            // XORs each character in place with a key chosen by index modulo 5 and returns the
            // interned result.
            ac[i] ^= (i % 5 == 2 ? 90 : (i % 5 == 1 ? 115 : (i % 5 == 0 ? 18 : (i % 5 == 3 ? 65 : 104))));
            i++;
        } while(i < ac.length);

        return (new String(ac)).intern();
    }

    static 
    {
        borderKey = "TableHeader.cellBorder";
    }
}
