/*
 * Builds the operations table of an MBean, one row per operation with its name, its signature
 * written out as text and its return type, for TableController.load to show.
 */
package com.hp.app.core.gui.main.ui.table;

import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.swing.JTable;

/** The operations of an MBean: name, parameters and return type. */
public class MiddleTableController extends TableController {

    public MiddleTableController(JTable table) {
        super(table, "Operation", "Parameters", "Returns");
    }

    protected List<Object[]> rows(ManagedNode item) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (MBeanOperationInfo operation : item.getInfo().getOperations()) {
            StringBuilder parameters = new StringBuilder();
            for (MBeanParameterInfo parameter : operation.getSignature()) {
                // Each parameter is written as type then name, with ", " only before the second
                // and later ones: int and String parameters give "int count, java.lang.String
                // name", and no parameters give an empty cell.
                parameters.append(parameters.length() == 0 ? "" : ", ").append(parameter.getType()).append(' ').append(parameter.getName());
            }
            rows.add(new Object[] {operation.getName(), parameters.toString(), operation.getReturnType()});
        }
        return rows;
    }
}
