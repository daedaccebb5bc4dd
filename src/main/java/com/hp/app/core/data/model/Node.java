package com.hp.app.core.data.model;

/**
 * An item of a set the MBean console shows (an MBean): its id, its name, its description, and
 * the counts of what its three upper tabs list. Its values are read again by load().
 */
public abstract class Node {

    public abstract String getId();

    public abstract String getName();

    /** The text the description card shows for the item. */
    public abstract String getDescription();

    /** Reads the item's values again from its source. */
    public abstract void load();

    /** True when the item has nothing to read. */
    public abstract boolean isEmpty();

    public abstract int getAttributeCount();

    public abstract int getOperationCount();

    public abstract int getNotificationCount();

    @Override
    public String toString() {
        // Lists and trees show an item through toString, so they show its name.
        return getName();
    }
}
