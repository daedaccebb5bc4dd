/*
 * Splits a container's inner width between its first two children by a fixed share, and each child
 * gets the full inner height. The minimum and preferred sizes are the insets alone.
 */
package com.hp.chart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Lays two components side by side: the first takes the given share (0 to 1) of the width, the second the rest. */
class ProportionLayout implements LayoutManager {
    private final double ratio;

    ProportionLayout(double ratio) {
        // NaN becomes 0, and any other value is clamped to 0..1.
        this.ratio = Double.isNaN(ratio) ? 0 : Math.max(0, Math.min(1, ratio));
    }

    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return minimumLayoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight() - insets.top - insets.bottom;
        int first = (int) Math.round(width * ratio);
        int x = insets.left;
        // Children past the second keep whatever bounds they had.
        for (int i = 0; i < parent.getComponentCount() && i < 2; i++) {
            // The second child takes the remainder, not its own rounded share: width 301 at ratio
            // 0.5 gives 151 and 150, which add up to exactly 301.
            int w = i == 0 ? first : width - first;
            parent.getComponent(i).setBounds(x, insets.top, w, height);
            x += w;
        }
    }
}
