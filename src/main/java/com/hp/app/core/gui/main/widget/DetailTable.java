package com.hp.app.core.gui.main.widget;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** A table whose cells show their whole text as the tooltip (values too long for the column). */
public class DetailTable extends JTable {

    public DetailTable() {
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }

    public String getToolTipText(MouseEvent event) {
        Point point = event.getPoint();
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        Object value = row < 0 || column < 0 ? null : getValueAt(row, column);
        return value == null || value.toString().length() == 0 ? null : value.toString();
    }
}
