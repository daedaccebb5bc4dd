/*
 * Plots a SlowReader's data through a ValuePlot and caches the text of one session entry found by
 * a localized key. It also adds a fit-to-capacity toggle action to the panel's actions and
 * children lists. Before each repaint of a modified, non-empty window, it finds the largest value
 * of one of two series, chosen by the reversed flag. It resets the axis to run from 0 to that
 * value when the value has changed.
 */
package com.hp.b.a.e.a.table;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.app.core.util.Strings;
import com.hp.browser.session.Entry;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataSource;
import com.hp.profiler.analysis.metrics.data.SlowReader;

public final class ValuePanel extends BaseControl {
	private boolean reversed;
	private JComponent component;
	private SlowReader model;
	private Entry entry;
	private long maxValue;
	private ValuePlot plot;
	private ToggleAction fitCapacityAction;
	private String text;
	private static final String label;
	/**
	 * Index 0 is the key for the session entry, and index 1 is the constraint the plot is added
	 * under.
	 */
	private static String[] lookupKeys;

	static {
		lookupKeys = new String[] { decodeString(xorChars("")),
				                    "Center" };

		label = Strings.get("Fit to capacity");
	}

	public ValuePanel(SlowReader model, String name, String[] names, String[] descriptions) {
		super(name, names, descriptions, 1);
		int x = AbstractInfoPanel.mode;

		this.model = model;
		this.plot = new ValuePlot(this);
		this.contentPanel.add(this.plot, lookupKeys[1]);
		createFitCapacityAction();
		this.model.addListener(this);
		this.entry = findEntry(Strings.get(lookupKeys[0]));
		// With mode 0 the text is read only when an entry was found, so a missing entry leaves
		// text null.
		if ((x != 0) || (this.entry != null)) {
			this.text = this.entry.getText();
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
		JPanel result = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.plot.installControls(result);
		// Each newly built panel applies the reversed flag again to the stored component.
		applyToggle(this.component, this.reversed);
		return result;
	}

	private void createFitCapacityAction() {
		this.fitCapacityAction = new FitCapacityAction(this);
		this.actions.add(this.fitCapacityAction);
		this.children.add(this.fitCapacityAction);
	}

	@Override
	public void dispose() {
		this.model.removeListener(this);
		this.model.dispose();
		refreshSharedView();
	}

	@Override
	public final void refreshEntries() {
		int x = AbstractInfoPanel.mode;
		if (x == 0) {
			// reload the entry when it is missing or no longer valid
			if ((this.entry != null) && (this.entry.isValid())) {
				return;
			}
			this.entry = findEntry(Strings.get(lookupKeys[0]));
		}
		// With mode 0 this point is reached only after a fresh lookup, so the cached text is
		// re-read whenever the new lookup finds an entry.
		if (this.entry == null) {
			return;
		}
		this.text = this.entry.getText();
	}

	@Override
	public void refreshView() {
		int refresh = isModified() ? 1 : 0;
		int value = this.startIndex;
		if (AbstractInfoPanel.mode == 0) {
			if (value >= this.endIndex) {
				return;
			}
			value = refresh;
		}
		if (value != 0) {
			updateMaximum();
			this.valid = false;
			createPanel().repaint();
		}
	}

	@Override
	protected void updateMaximum() {
		int x = AbstractInfoPanel.mode;
		int type = (this.reversed) ? 1 : 0;
		if (x == 0) {
			// With mode 0 the flip makes the first read use the same series as the loop: series 1
			// when not reversed, and series 0 when reversed.
			type = type != 0 ? 0 : 1;
		}

		long highest = this.model.getValue(type, this.startIndex);

		if (x != 0) {
			this.maxValue = highest;
			return;
		}

		// fallback maximum when the first value is zero
		if (highest == 0L) {
			// Only a zero first value is raised: values 0 and 500 give a maximum of 1048576, while
			// values 1 and 500 give 500.
			highest = 1048576L;
		}

		for (int i = this.startIndex + 1; i < this.endIndex; i++) {
			long value = this.model.getValue(this.reversed ? 0 : 1, i);
			if (value > highest) {
				highest = value;
			}
		}

		// setRange runs only when the maximum has changed, so the axis keeps its range across
		// repaints of unchanged data.
		if (this.maxValue != highest) {
			setRange(0L, highest);
		}
		this.maxValue = highest;
	}

	static boolean setReversed(ValuePanel panel, boolean reverse) {
		panel.reversed = reverse;
		return reverse;
	}

	static boolean isReversed(ValuePanel panel) {
		return panel.reversed;
	}

	static JComponent componentOf(ValuePanel panel) {
		return panel.component;
	}

	static JComponent setComponent(ValuePanel panel, JComponent newValue) {
		panel.component = newValue;
		return newValue;
	}

	static SlowReader modelOf(ValuePanel panel) {
		return panel.model;
	}

	static Entry entryOf(ValuePanel panel) {
		return panel.entry;
	}

	static String textOf(ValuePanel panel) {
		return panel.text;
	}

	static String getLabel() {
		return label;
	}

	private static char[] xorChars(String local) {
		char[] chars = local.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2 || length == 0) {
				return chars;
			}
		} while (length == 0);

		chars[0] ^= 0x63;

		return chars;
	}

	// second step of decoding a string: XOR with a repeating five-value key
	private static String decodeString(char[] chars) {
		int i = 0;
		while (i < chars.length) {
			int n;
			switch (i % 5) {
			case 0:
				n = 75;
				break;
			case 1:
				n = 51;
				break;
			case 2:
				n = 71;
				break;
			case 3:
				n = 88;
				break;
			default:
				n = 99;
				break;
			}

			chars[i] = (char) (chars[i] ^ n);

			i++;
		}

		return new String(chars).intern();
	}
}
