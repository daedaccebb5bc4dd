package com.hp.chart.plugins;

import com.hp.chart.ChartMarkers;
import com.hp.chart.Flags;
import com.hp.chart.ReportItem;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Chooses what the charts plot: the logs compared, or the kinds of collection of the one log. */
public class FilterPlugin extends ChartPlugin {

    public FilterPlugin() {
        super("Filter...", "Choose the logs or the kinds of collection the charts plot");
    }

    protected void perform() {
        Flags flags = ((ReportItem) logs.get(0)).getFlags();
        int[] kinds = flags.getKinds();
        JCheckBox[] boxes = new JCheckBox[logs.size() > 1 ? logs.size() : kinds.length];
        JPanel choices = new JPanel();
        choices.setLayout(new BoxLayout(choices, BoxLayout.Y_AXIS));
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = logs.size() > 1 ? new JCheckBox(logs.get(i).toString(), ((ReportItem) logs.get(i)).getFlags().isEnabled())
                    : new JCheckBox(ChartMarkers.encodedNames[kinds[i]], flags.isShown(kinds[i]));
            choices.add(boxes[i]);
        }
        if (JOptionPane.showConfirmDialog(getFrame(), choices, (String) getValue(NAME), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        for (int i = 0; i < boxes.length; i++) {
            if (logs.size() > 1) {
                ((ReportItem) logs.get(i)).getFlags().setEnabled(boxes[i].isSelected());
            } else {
                flags.setShown(kinds[i], boxes[i].isSelected());
            }
        }
        panel.selectChart().refresh();
    }
}
