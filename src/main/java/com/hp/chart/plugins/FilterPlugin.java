/*
 * Gathers every collection kind found in the bound logs and shows one check box per kind. If the
 * user confirms, it applies each box to all the logs and then refreshes the selected chart.
 */
package com.hp.chart.plugins;

import com.hp.chart.ChartMarkers;
import com.hp.chart.Flags;
import com.hp.chart.ReportItem;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Chooses the kinds of collection the charts of the logs plot. */
public class FilterPlugin extends ChartPlugin {

    public FilterPlugin() {
        super("Filter...", "Choose the kinds of collection the charts plot");
    }

    protected void perform() {
        Set<Integer> kinds = new TreeSet<Integer>();
        for (Object log : logs) {
            for (int kind : ((ReportItem) log).getFlags().getKinds()) {
                kinds.add(Integer.valueOf(kind));
            }
        }
        // Each box starts from the first log's setting, even where the other logs differ.
        Flags first = ((ReportItem) logs.get(0)).getFlags();
        JPanel choices = new JPanel();
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        for (Integer kind : kinds) {
            choices.add(new JCheckBox(ChartMarkers.kindNames[kind.intValue()], first.isShown(kind.intValue())));
        }
        // Cancelling or closing the dialog leaves every log's settings as they were.
        if (JOptionPane.showConfirmDialog(getFrame(), choices, (String) getValue(NAME), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // The boxes were added in the TreeSet's sorted order, so walking the same set again pairs
        // each kind with its box by index.
        int i = 0;
        for (Integer kind : kinds) {
            boolean shown = ((JCheckBox) choices.getComponent(i++)).isSelected();
            for (Object log : logs) {
                ((ReportItem) log).getFlags().setShown(kind.intValue(), shown);
            }
        }
        panel.selectChart().refresh();
    }
}
