/*
 * The contract for tree items: a user object slot, which TreePanel fills with the item's node,
 * plus a kind code and a label.
 */
package com.hp.tree.model;

public interface TreeItem
{
    public abstract void setUserObject(Object obj);

    public abstract Object getUserObject();

    public abstract int getKind();
    
    public abstract String getLabel();
}
