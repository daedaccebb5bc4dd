/*
 * Builds the notifications table of an MBean from its info, one row per notification, for
 * TableController.load to show in this order.
 */
package com.hp.app.core.gui.main.ui.table;

import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanNotificationInfo;
import javax.swing.JTable;

/** The notifications an MBean sends: number, types and description. */
public class BottomTableController extends TableController {

    public BottomTableController(JTable table) {
        super(table, "#", "Types", "Description");
    }

    protected List<Object[]> rows(ManagedNode item) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (MBeanNotificationInfo notification : item.getInfo().getNotifications()) {
            // Numbered from the rows already made plus one (1, 2, 3, ...); the notification types
            // are joined with a comma and a space.
            rows.add(new Object[] {rows.size() + 1, String.join(", ", notification.getNotifTypes()), notification.getDescription()});
        }
        return rows;
    }
}
