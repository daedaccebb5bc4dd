/*
 * Plots a DataModel's values in a TimelinePlot inside the content panel inherited from BaseControl
 * and keeps a value range for the visible index window. It registers as a model listener at
 * construction; dispose unregisters it and disposes the model. It looks up start and end Entry
 * widgets by localized label and caches their text. refreshEntries finds those widgets again when
 * they are missing or no longer valid. Static accessors expose its private state within the
 * package.
 */
package com.hp.b.a.e.a.table;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.browser.session.Entry;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataModel;
import com.hp.profiler.analysis.metrics.data.DataSource;
import com.hp.app.core.util.Strings;

public final class TimelineControl extends BaseControl {
	private TimelinePlot plot;
	private DataModel model;
	private long lastMin;
	private long lastMax;
	private boolean editable;
	private int unit;
	private String startText;
	private String endText;
	private Entry startField;
	private Entry endField;
	/**
	 * Filled once by the static initializer; entries 0 to 2 are keys passed to Strings.get for
	 * entry lookup, entry 3 is the layout constraint for the plot.
	 */
	private static String[] labels;

	public TimelineControl(DataModel model, String name, String[] names,
			String[] descriptions, boolean editable, int unit) {
		super(name, names, descriptions, unit);
		int i = AbstractInfoPanel.mode;
		this.model = model;
		this.editable = editable;
		this.unit = unit;
		this.plot = new TimelinePlot(this);
		this.contentPanel.add(this.plot, labels[3]);
		// From here the model holds a reference to this control until dispose removes it.
		this.model.addListener(this);
		this.startField = findEntry(Strings.get(labels[1]));
		this.endField = findEntry(Strings.get(labels[0]));
		// Outside mode 0 no fallback lookup happens and startText stays null.
		if (i == 0) {
			// fall back to the alternative end entry
			if (this.endField == null) {
				this.endField = findEntry(Strings.get(labels[2]));
			}
			if (this.startField != null) {
				this.startText = this.startField.getText();
			}
		}
		if (this.endField != null) {
			this.endText = this.endField.getText();
		}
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
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.plot.installControls(panel);
		return panel;
	}

	@Override
	public void dispose() {
		// The listener is removed before the model is disposed, then the shared view is refreshed.
		this.model.removeListener(this);
		this.model.dispose();
		refreshSharedView();
	}

	@Override
	public final void refreshEntries() {
		int i = AbstractInfoPanel.mode;
		if (i == 0) {
			// The start entry is looked up again only when missing or invalid, and its text is
			// re-cached only if it is found.
			if (this.startField == null || !this.startField.isValid()) {
				this.startField = findEntry(Strings.get(labels[1]));
				if (this.startField != null) {
					this.startText = this.startField.getText();
				}
			}
			// A valid end entry keeps its cached text; otherwise labels[0] is tried before
			// labels[2], the same order the constructor uses.
			if (this.endField != null && this.endField.isValid()) {
				return;
			}
			this.endField = findEntry(Strings.get(labels[0]));
			if (this.endField != null) {
				this.endText = this.endField.getText();
				return;
			}
			this.endField = findEntry(Strings.get(labels[2]));
			if (this.endField != null) {
				this.endText = this.endField.getText();
			}
		} else if (this.endField != null) {
			this.endText = this.endField.getText();
		}
	}

	@Override
	public void refreshView() {
		int i = AbstractInfoPanel.mode;
		// isModified is read before updateMaximum runs, so the repaint decision reflects the state
		// before the range update.
		boolean flag = isModified();
		if (i == 0) {
			// An empty or inverted window leaves the view untouched.
			if (this.startIndex >= this.endIndex) {
				return;
			}
			updateMaximum();
			if (flag) {
				createPanel().repaint();
			}
		} else if (this.startIndex != 0) {
			createPanel().repaint();
		}
	}

	@Override
	protected void updateMaximum() {
		int i = AbstractInfoPanel.mode;
		// Series 1 of the model is scanned, with min and max seeded from the value at startIndex.
		long min = this.model.getValue(1, this.startIndex);
		long max = min;
		if (i == 0) {
			// smallest and largest value of the visible range
			for (int j = this.startIndex + 1; j < this.endIndex; j++) {
				long value = this.model.getValue(1, j);
				if (value > max) {
					max = value;
				} else if (value < min) {
					min = value;
				}
			}
			if (this.lastMin == min && this.lastMax == max) {
				return;
			}
		}
		// The lower bound is always 0; for unit 6, max 2499 gives (2499+500)/1000 = 2 and 2500
		// gives 3.
		if (i == 0 && this.unit == 6) {
			// unit 6 rounds to thousands
			setRange(0L, (max + 500L) / 1000L);
		} else {
			setRange(0L, max);
		}
		this.lastMin = min;
		this.lastMax = max;
	}

	static boolean isEditable(TimelineControl control) {
		return control.editable;
	}

	static DataModel getModel(
			TimelineControl control) {
		return control.model;
	}

	static int getUnit(TimelineControl control) {
		return control.unit;
	}

	static Entry getStartField(
			TimelineControl control) {
		return control.startField;
	}

	static Entry getEndField(
			TimelineControl control) {
		return control.endField;
	}

	static String getStartText(
			TimelineControl control) {
		return control.startText;
	}

	static String getEndText(TimelineControl control) {
		return control.endText;
	}

	static {
		// Each of the four strings is built by XORing its characters with a repeating
		// five-character key and then interned.
		char[] chars = "".toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        chars[i] = (char) (chars[i] ^ (new char[] { 108, 63, 112, 67, 80 })[i % 5]);
	    }
	    String str1 = new String(chars).intern();

	    chars = "".toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        chars[i] = (char) (chars[i] ^ (new char[] { 108, 63, 112, 67, 80 })[i % 5]);
	    }
	    String str2 = new String(chars).intern();

	    chars = "".toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        chars[i] = (char) (chars[i] ^ (new char[] { 108, 63, 112, 67, 80 })[i % 5]);
	    }
	    String str3 = new String(chars).intern();

	    chars = "".toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	        chars[i] = (char) (chars[i] ^ (new char[] { 108, 63, 112, 67, 80 })[i % 5]);
	    }
	    String str4 = new String(chars).intern();

	    labels = new String[] { str1, str2, str3, "Center" };
	}
}
