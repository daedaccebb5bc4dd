package com.hp.chart;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/** The bold heading above a table of the GC data window. */
public class HeadingLabel extends JLabel {

    public HeadingLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
        setBorder(BorderFactory.createEmptyBorder(8, 7, 4, 7));
    }

    /** As wide as the tables below it, its text at the left. */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }
}
