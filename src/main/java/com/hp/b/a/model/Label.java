/*
 * Holds one text string, set at construction, that serves as a Node's owner label.
 */
package com.hp.b.a.model;

public final class Label {
    private String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
