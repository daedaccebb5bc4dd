/*
 * Plots a ScaleReader's data through a BaseControl.Plot and listens to the reader until dispose.
 * Before each repaint, series 1 values in the visible window are scanned for their minimum and
 * maximum. The axis range is reset to run from 0 to that maximum only when either extreme differs
 * from the previous scan, which lastMin and lastMax remember.
 */
package com.hp.b.a.e.a.table;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataSource;
import com.hp.analysis.core.match.readers.ScaleReader;

public final class ScalePanel extends BaseControl {
	private ScaleReader model;
	private BaseControl.Plot plot;
	private long lastMin;
	private long lastMax;
	private static String label;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// XOR with a repeating five-value key
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		label = "Center";
	}

	public ScalePanel(ScaleReader model, String name, String[] names, String[] descriptions) {
		super(name, names, descriptions, 0);

		this.model = model;
		this.plot = new BaseControl.Plot(this);
		this.contentPanel.add(this.plot, label);
		this.model.addListener(this);
	}

	@Override
	public BaseReader getReader() {
		return getModel();
	}

	@Override
	protected DataSource getModel() {
		return this.model;
	}

	@Override
	public JComponent getPanel() {
		JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.plot.installControls(result);
		return result;
	}

	@Override
	public void dispose() {
		this.model.removeListener(this);
		this.model.dispose();
		refreshSharedView();
	}

	@Override
	public void refreshView() {
		int x = AbstractInfoPanel.mode;
		int refresh = isModified() ? 1 : 0;
		int value = this.startIndex;
		if (x == 0) {
			if (value >= this.endIndex) {
				return;
			}
			// The range is recomputed only for a non-empty window, because updateMaximum reads the
			// value at startIndex before it loops.
			updateMaximum();
			value = refresh;
		}
		if (value == 0) {
			return;
		}
		createPanel().repaint();
	}

	@Override
	protected void updateMaximum() {
		int x = AbstractInfoPanel.mode;

		long minValue = this.model.getValue(1, this.startIndex);
		long maxValue = minValue;
		int i = this.startIndex + 1;
		if (x != 0) {
			if ((i < this.endIndex) && (this.model.getValue(1, i) == maxValue)) {
				this.lastMax = maxValue;
				return;
			}
			setRange(0L, maxValue);
			this.lastMin = minValue;
			this.lastMax = maxValue;
			return;
		}
		// For example, values 3, 9, 2, 9 give a min of 2 and a max of 9; the else-if is enough
		// because a value above the maximum cannot also be below the minimum.
		for (; i < this.endIndex; i++) {
			long value = this.model.getValue(1, i);
			if (value > maxValue) {
				maxValue = value;
			} else if (value < minValue) {
				minValue = value;
			}
		}

		// The lower bound is always 0; the minimum is kept only so that a change in it also
		// triggers setRange.
		if ((this.lastMin != minValue) || (this.lastMax != maxValue)) {
			setRange(0L, maxValue);
		}

		this.lastMin = minValue;
		this.lastMax = maxValue;
	}

	static ScaleReader modelOf(ScalePanel panel) {
		return panel.model;
	}
}
