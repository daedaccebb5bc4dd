package com.hp.app.core.gui.main.ui.table;

import com.hp.app.core.data.model.Element;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows an attribute value with its whole text as the tooltip; values that can be set in bold. */
public class CellRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        super.getTableCellRendererComponent(table, value, selected, focus, row, column);
        setToolTipText(getText().length() == 0 ? null : getText());
        setFont(getFont().deriveFont(value instanceof Element && ((Element) value).isEditable() ? Font.BOLD : Font.PLAIN));
        return this;
    }
}
