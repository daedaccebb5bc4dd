/*
 * Tracks which ViewMode is applied to one ReportParser and the SourceAdapter model that results.
 * It starts on the first registered mode with a DirectAdapter over the element. ItemAction
 * switches the current and pending mode through the static accessors, then calls indexChanged to
 * build an adapter for an index or clearSelection to build the mode's default adapter. Each change
 * notifies the SelectionListener list. selectedIndex is -1 while no explicit index is applied, and
 * getSelectedIndex then falls back to the pending index.
 */
package com.hp.b.a.view;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.display.choice.ViewModeRegistry;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.select.mode.ViewMode;

import javax.swing.AbstractAction;

public class ItemSelector
	implements IndexListener
{
	static final boolean $assertionsDisabled = !ItemSelector.class.desiredAssertionStatus();

	private ViewMode[] items;
	private ViewMode current;
	private ViewMode pending;
	private int pendingIndex;
	private int selectedIndex;
	private SourceAdapter model;
	private ReportParser element;
	private ListenerList listeners;

	public ItemSelector(ReportParser element)
	{
		this.selectedIndex = -1;
		this.pendingIndex = -1;

		this.element = element;
		this.model = new DirectAdapter(element);
		this.items = ViewModeRegistry.getModes();
		// An empty mode array from the registry throws here.
		this.current = this.items[0];
		this.pending = this.current;
		this.listeners = new ListenerList();
	}

	public ControlPanel getState()
	{
		// A fresh panel is built from the pending mode on every call, passing the current model;
		// the result is null only when no mode is pending.
		return this.pending == null ? null : this.pending.createPanel(this.model, null);
	}

	public void setPendingIndex(int pendingIndex)
	{
		this.pendingIndex = pendingIndex;
	}

	public int getSelectedIndex()
	{
		// For example, after setPendingIndex(3) and before any indexChanged this returns 3; after
		// indexChanged(5) it returns 5 until clearSelection sets it back to -1.
		return this.selectedIndex == -1 ? this.pendingIndex : this.selectedIndex;
	}

	@Override
	public void indexChanged(int index)
	{
		// This uses the pending mode, which ItemAction sets just before calling here.
		this.model = this.pending.createAdapter(this.element, index);
		if (!$assertionsDisabled && this.model == null)
			throw new AssertionError(strings[0]);
		this.selectedIndex = index;
		this.listeners.fireSelectionChanged(this.selectedIndex);
	}

	public void clearSelection()
	{
		this.model = this.pending.createDefaultAdapter(this.element);
		if (!$assertionsDisabled && this.model == null)
			throw new AssertionError(strings[0]);
		this.selectedIndex = -1;
		// Listeners first hear the current mode, then the pending index rather than -1, which
		// matches what getSelectedIndex now returns.
		this.listeners.fireItemChanged(this.current);
		this.listeners.fireSelectionChanged(this.pendingIndex); }

	public int getItemCount() {
		return this.items.length; } 
	public String getItemName(int index) { return this.items[index].getName(); } 
	/**
	 * A mode can be chosen only if it supports this selector's element.
	 */
	public boolean canSelect(int index) { return this.items[index].supports(this.element); } 
	public ViewMode getCurrentItem() { return this.current; } 
	public AbstractAction createAction(int index) {
		return new ItemAction(this, this.items[index]);
	}
	private void setPending(ViewMode pending) {
		this.pending = pending;
	}

	public String describe() {
		// Returns an empty string when no mode is current; otherwise the mode's name and the
		// model's short name fill the pattern set in the static block.
		return this.current != null ? Strings.get(strings[1], new Object[] { this.current.getName(), getModel().formatName(false) }) : "";
	}

	public SourceAdapter getModel() {
		return this.model;
	}

	public void addListener(SelectionListener listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(SelectionListener listener) {
		this.listeners.removeListener(listener);
	}

	/**
	 * getModel returns null after this call.
	 */
	public void reset() {
		this.element = null;
		this.model = null;
	}

	/**
	 * These package-level accessors let ItemAction read and change this selector's private state.
	 */
	static ViewMode setCurrentOf(ItemSelector selector, ViewMode item) {
		selector.current = item;
		return item;
	}

	static void setPendingOf(ItemSelector selector, ViewMode item) {
		selector.setPending(item);
	}

	static int getPendingIndexOf(ItemSelector selector) {
		return selector.pendingIndex;
	}

	static ListenerList getListenersOf(ItemSelector selector) {
		return selector.listeners;
	}

	private static String[] strings;
	static {
		String[] dirtyStrings = new String[] {
			"",
			"" };

		strings = decodeStrings(dirtyStrings);
		// The second entry is overwritten after decoding, so describe always formats with this
		// pattern.
		strings[1] = "{0}: {1}"; // the mode's name, then what it looks at
	}
	// Strings are XOR-masked with a five-character key and decoded once at class load.
	private static String[] decodeStrings(String dirty[]) {
		for (int i = 0; i < dirty.length; i++) {
			char[] chars = dirty[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				switch (j % 0x05) {
				case 0:
					chars[j] ^= '~';
					break;
				case 1:
					chars[j] ^= '8';
					break;
				case 2:
					chars[j] ^= '+';
					break;
				case 3:
					chars[j] ^= 'r';
					break;
				case 4:
					chars[j] ^= '&';
				}
			}
			dirty[i] = new String(chars).intern();
		}
		return dirty;
	}
}
