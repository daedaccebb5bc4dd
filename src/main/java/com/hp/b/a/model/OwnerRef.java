package com.hp.b.a.model;

/**
 * A class type that methods belong to: its package label and its short name. Unlike a
 * LeafNode (array and placeholder types) it is a resolved type.
 */
public class OwnerRef extends Node {
    private java.util.Map fields;

    public OwnerRef(Label owner, String name) {
        super(owner, name);
    }

    /**
     * The field of this type with the given name (a heap dump's instance fields and the
     * pseudo fields of class objects), made on first use and numbered in that order.
     */
    public MemberSignature getField(String name) {
        if (fields == null) {
            fields = new java.util.HashMap();
        }
        MemberSignature field = (MemberSignature) fields.get(name);
        if (field == null) {
            field = new MemberSignature(fields.size(), this, qualify(true) + "." + name);
            fields.put(name, field);
        }
        return field;
    }

    @Override
    public boolean isResolved() {
        return true;
    }
}
