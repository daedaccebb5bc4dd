/*
 * Declares what a table control panel gives its host: the Swing components it contributes,
 * separate action arrays for toolbar, menu and popup use, editor factories for AbstractWidget
 * items, size and offset setters, and a start, stop and dispose lifecycle. Implementations also
 * report their state through isModified, isSelected and isActive, and can render themselves as
 * text or as formatted values.
 */
package com.hp.b.a.e.a.table;

import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.platform.core.api.Presenter;
import com.hp.b.a.model.AbstractWidget;
import com.hp.jmeter.graph.Locator;
import com.hp.core.app.ui.main.PanelEditor;

import java.awt.Dimension;
import java.awt.Font;
import java.io.PrintWriter;

import javax.swing.Action;
import javax.swing.JComponent;

public interface ControlPanel {

	public abstract JComponent getHeader();

	public abstract JComponent createLabel(Font font);

	public abstract SeriesOptions[] getItems();

	public abstract JComponent getPanel();

	public abstract Action[] getActions();

	public abstract Action[] getToolbarActions();

	public abstract Action[] getMenuActions();

	public abstract SeriesOptions[] getEntries();

	public abstract Action[] getPopupActions();

	public abstract boolean isModified();

	public abstract Object[] getValues();

	public abstract Object[] getLabels();

	/**
	 * Builds an editor for one widget, while createEditorFor also takes a Presenter and a source
	 * and destination widget for the two-ended case.
	 */
	public abstract PanelEditor createEditor(String name, AbstractWidget item);

	public abstract PanelEditor createEditorFor(String name, Presenter presenter,
	                                                   AbstractWidget source,
	                                                   AbstractWidget destination);

	public abstract Dimension getPreferredSize();

	public abstract void setOffset(long value);

	public abstract void setWidth(int width);

	public abstract void setCount(int count);

	public abstract void dispose();

	public abstract void refreshView();

	public abstract String formatValue(Locator weighter, boolean fraction);

	public abstract String getLabelText();

	public abstract String getTooltip();

	public abstract String getDescription();

	/**
	 * Writes to the given PrintWriter and is also declared to return a String.
	 */
	public abstract String writeText(PrintWriter out);

	public abstract boolean isSelected();

	public abstract void setEditor(PanelEditor editor);

	public abstract void setHandler(BaseMatcher handler);

	public abstract BaseMatcher getHandler();

	public abstract int getIndex();

	public abstract boolean isActive();

	public abstract void start();

	public abstract void stop();

}
