package com.hp.b.a.e.a.ui;

import javax.swing.JPanel;

/** A panel a ConfigPanel may show its content in; emptied when the first set comes. */
public class ContentPanel extends JPanel {

    public void reset() {
        removeAll();
        revalidate();
        repaint();
    }
}
