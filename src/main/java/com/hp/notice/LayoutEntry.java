package com.hp.notice;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Group the layout entries.
 */
public class LayoutEntry extends GridBagConstraints {
    private Component component;

    // constructor of LayoutEntry
    public LayoutEntry(Component comp, int gridx, int gridy, double weightx,
	    double weighty, int fill) {

	this.component = comp;

	this.gridx = gridx;
	this.gridy = gridy;
	this.weightx = weightx;
	this.weighty = weighty;
	this.fill = fill;
    }

    /**
     * Add the component to the panel.
     * 
     * @param panel
     *            GridBagLayout panel.
     */
    public void addToPanel(JPanel panel) {
	GridBagLayout gbl = (GridBagLayout) panel.getLayout();
	gbl.setConstraints(component, this);
	panel.add(component);
    }

}
