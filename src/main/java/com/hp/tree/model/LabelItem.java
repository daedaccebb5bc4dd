/*
 * A tree item with a fixed label, reported as kind 2. Both toString and getLabel return that
 * label. TreePanel uses one labelled "..." as the placeholder child of an item that has not been
 * expanded yet.
 */
package com.hp.tree.model;

public class LabelItem implements TreeItem
{
	private String label;
	private Object userObject = null;
	
	public LabelItem(String label)
	{
		this.label=label;
	}
	
	public void setUserObject(Object userObject) {this.userObject=userObject;}
	public Object getUserObject() {return userObject;}
	public int getKind() {return 2;}
	public String toString() {return label;}
	public String getLabel() {return label;}
}
