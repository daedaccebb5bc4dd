/*
 * Node subtype whose isResolved always answers false.
 */
package com.hp.b.a.model;

public final class LeafNode
extends Node {
    public LeafNode(Label owner, String name) {
        super(owner, name);
    }

    @Override
    public boolean isResolved() {
        return false;
    }
}
