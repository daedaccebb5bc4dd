/*
 * Handles action events from a LegendPanel's check boxes. In mode 0 it finds which check box fired
 * and sets the visibility of the series with the same index on the legend's plot renderer. The new
 * visibility follows that check box's selected state.
 */
package com.hp.b.a.e.a.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class VisibilityListener implements ActionListener {
	final LegendPanel legend;

	VisibilityListener(LegendPanel legend) {
		this.legend = legend;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int i = AbstractInfoPanel.mode;
		Object source = event.getSource();

		boolean isCheckBox = source instanceof JCheckBox;

		if (i == 0) {
			// In mode 0 events from any source other than a check box are ignored.
			if (!isCheckBox) {
				return;
			}
			// show or hide the series of the clicked check box
			for (int j = 0; j < LegendPanel.getCheckBoxes(this.legend).length; j++) {
				// A check box's array position is the series index given to setSeriesVisible, and
				// the loop stops at the first match.
				if (LegendPanel.getCheckBoxes(this.legend)[j].equals(source)) {
					boolean selected = LegendPanel.getCheckBoxes(this.legend)[j].isSelected();
					LegendPanel.getPlot(this.legend).getRenderer()
							.setSeriesVisible(j, Boolean.valueOf(selected));
					break;
				}
			}
		} else {
			int j = isCheckBox ? 1 : 0;
			if (j < LegendPanel.getCheckBoxes(this.legend).length) {
				boolean matches = LegendPanel.getCheckBoxes(this.legend)[j].equals(source);
				LegendPanel.getPlot(this.legend).getRenderer()
						.setSeriesVisible(j, Boolean.valueOf(matches));
			}
		}
	}
}
