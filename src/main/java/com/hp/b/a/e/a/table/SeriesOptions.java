/*
 * Plain mutable holder for one series option: a label, a description, selected and enabled flags
 * and an action listener, each set only through its setter or, for label and description, the
 * two-argument constructor.
 */
package com.hp.b.a.e.a.table;

import java.awt.event.ActionListener;

public class SeriesOptions{

	private String label;

	private String description;

	private boolean selected;

	private boolean enabled;

	private ActionListener listener;

	/**
	 * With this constructor every field keeps its default: null strings and listener, both flags
	 * false.
	 */
	public SeriesOptions(){
	}

	public SeriesOptions(String label, String description){
		this.label = label;
		this.description = description;
	}

	public void setLabel(String label){
		this.label = label;
	}

	public String getLabel(){
		return label;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getDescription(){
		return description;
	}

	public void setSelected(boolean flag){
		selected = flag;
	}

	public boolean isSelected(){
		return selected;
	}

	public void setEnabled(boolean flag){
		enabled = flag;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public void setListener(ActionListener listener){
		this.listener = listener;
	}

	public ActionListener getListener(){
		return listener;
	}
}
