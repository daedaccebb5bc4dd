/*
 * A Swing panel that acts as the scrollable view for a SampleListPanel. It sizes itself from the
 * list's content dimensions and the enclosing viewport's extent, and lets the list paint on top of
 * the normal panel painting. It also supplies row-based scroll steps. Callers run
 * updatePreferredSize when content or viewport size changes so the scroll pane recomputes its
 * scroll bars.
 */
package com.hp.b.a.e.a.table;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import com.hp.ui.main.Palette;

public final class ScrollablePanel extends JPanel implements Scrollable{
	final SampleListPanel list;

	public ScrollablePanel(SampleListPanel list){
		super();
		this.list = list;
		setBackground(Palette.toColor(AbstractInfoPanel.WHITE));
	}

	/**
	 * Preferred size starts from the list's content size; in mode 0 each dimension is raised to
	 * one pixel below the viewport's when the viewport is larger, e.g. content 200x100 in a
	 * 300x400 viewport yields 299x399, and revalidate makes the scroll pane pick up the new size.
	 */
	public void updatePreferredSize() {
		int i = AbstractInfoPanel.mode;
		int prefWidth = list.contentWidth;
		int prefHeight = list.contentHeight;
		Dimension dim = SampleListPanel.getViewport(list).getExtentSize();
		if (i == 0){
			// fill the viewport when the content is smaller than it
			if (dim.width > prefWidth)
				prefWidth = dim.width - 1;
			if (dim.height > prefHeight)
				prefHeight = dim.height - 1;
		}else
			prefHeight = dim.width - prefWidth;
		setPreferredSize(new Dimension(prefWidth, prefHeight));
		revalidate();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The list draws after super.paint has filled the background, so reversing these calls
		// would hide the list's drawing.
		this.list.drawContent(g);
	}

	protected void scrollToRow(int row) {
		// Rows are treated as 16 pixels tall below a 3-pixel top offset, so row 2 maps to y=35
		// with height 16.
		scrollRectToVisible(new Rectangle(0, 3 + 16 * row, 10, 16));
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		int i = AbstractInfoPanel.mode;
		// In mode 0 a unit step is one 16-pixel row vertically and 12 pixels horizontally.
		if (i == 0) {
			if (orientation == SwingConstants.VERTICAL) {
				if (i == 0)
					return 16;
			}

			return 12;
		}
		return orientation;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		int i = AbstractInfoPanel.mode;
		// In mode 0 a block step moves a whole visible height or width.
		if (i == 0) {
			if (orientation == SwingConstants.VERTICAL) {
				if (i == 0)
					return visibleRect.height;
			}

			return visibleRect.width;
		}
		return orientation;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Both tracks methods return false, so the viewport never forces its own size on the panel;
	 * updatePreferredSize does the filling instead.
	 */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
