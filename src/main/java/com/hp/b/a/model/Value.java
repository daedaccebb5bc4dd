package com.hp.b.a.model;

public final class Value {
    private String value;

    public Value(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
