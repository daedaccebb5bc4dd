/*
 * Builds the property table of an MBean: three fixed rows from its object id and MBeanInfo, then
 * one row per descriptor field, which TableController.load shows in this order.
 */
package com.hp.app.core.gui.main.ui.table;

import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanInfo;
import javax.swing.JTable;

/** What describes an MBean: its name, class, description and the fields of its descriptor. */
public class DetailTableController extends TableController {

    public DetailTableController(JTable table) {
        super(table, "Property", "Value");
    }

    protected List<Object[]> rows(ManagedNode item) {
        MBeanInfo info = item.getInfo();
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[] {"Object name", item.getId()});
        rows.add(new Object[] {"Class", info.getClassName()});
        rows.add(new Object[] {"Description", info.getDescription()});
        // Descriptor fields follow the fixed rows, each value turned to text by
        // ManagedNode.format; a descriptor with no fields adds no rows.
        for (String field : info.getDescriptor().getFieldNames()) {
            rows.add(new Object[] {field, ManagedNode.format(info.getDescriptor().getFieldValue(field))});
        }
        return rows;
    }
}
