/*
 * Backs a combo box with a most-recent-first list of Locators, capped at maxSize by addRecent, and
 * tracks the current selection separately from the list.
 */
package com.hp.jmeter.graph;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class RecentItemsModel extends AbstractListModel implements ComboBoxModel {


    private final List items;
    private Locator selected;
	private final int maxSize;

	public RecentItemsModel(int maxSize) {
		this.maxSize = maxSize;
		items = new ArrayList(maxSize);
	}
	
    public int getSize() {
        return items.size();
    }
    
    /**
     * Out-of-range indexes yield null instead of throwing.
     */
    public Object getElementAt(int index) {
        if (index < 0)
            return null;
        if (index < items.size())
            return items.get(index);
        return null;
    }
    
    public Object getSelectedItem() {
        return selected;
    }
    
    /**
     * Repeating the current selection, or null over null, fires nothing. A new non-null selection
     * moves to the front, and a non-Locator argument fails the cast. The -1,-1 range signals a
     * selection change.
     */
    public void setSelectedItem(Object selection) {
        if (selected != null && selected.equals(selection) || selected == null && selection == null) {
            return;
        }
        selected = (Locator)selection;
        if (selected != null) {
            items.remove(selected);
            items.add(0, selected);
        }
        fireContentsChanged(this, -1, -1);
    }
    
    /**
     * Example with maxSize 3 and [A, B, C]: adding D sets index 2, removes C, inserts D first and
     * selects it, giving [D, A, B].
     */
    public void addRecent(Locator selection) {
        assert selection != null;
        int index = items.indexOf(selection);
		if (index < 0) {
        	int size = items.size();
			// a full list drops its last entry
			if (size == maxSize) {
				index = maxSize - 1;
			}
		}
		if (index == 0) {
        	setSelectedItem(selection);
        	return;
        }
        if (index > 0) {
            items.remove(index);
            fireIntervalRemoved(this, index, index);
        }
        items.add(0, selection);
        fireIntervalAdded(this, 0, 0);
        setSelectedItem(selection);
    }
}
