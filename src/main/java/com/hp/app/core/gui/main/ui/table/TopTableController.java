/*
 * Builds the attributes table of an MBean with an Element in each Value cell; editing goes through
 * the Element, which tells whether a cell may change and converts and writes the typed text.
 */
package com.hp.app.core.gui.main.ui.table;

import com.hp.app.core.data.model.Element;
import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/** The attributes of an MBean: name, type and value; writable values of simple types can be edited. */
public class TopTableController extends TableController {

    public TopTableController(JTable table) {
        super(table, "Name", "Type", "Value");
    }

    protected List<Object[]> rows(ManagedNode item) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (MBeanAttributeInfo attribute : item.getInfo().getAttributes()) {
            rows.add(new Object[] {attribute.getName(), attribute.getType(), new Element(item, attribute)});
        }
        return rows;
    }

    protected boolean isEditable(int row, int column) {
        // Only the Value column, and only where the row's Element reports a writable attribute of
        // a type it can convert.
        return column == 2 && ((Element) model.getValueAt(row, 2)).isEditable();
    }

    protected boolean store(Object value, int row, int column) {
        // True makes the model fire a cell update; a failed conversion or write shows an error
        // dialog and returns false, so no update is fired.
        try {
            ((Element) model.getValueAt(row, column)).setText(String.valueOf(value));
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(table, "Cannot set " + model.getValueAt(row, 0) + ": " + e,
                    "Set Attribute", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
