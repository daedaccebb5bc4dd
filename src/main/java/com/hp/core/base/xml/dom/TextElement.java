package com.hp.core.base.xml.dom;

/** An element that holds only text; toString gives the text. */
public class TextElement extends Element {
    private final String text;

    public TextElement(String name, String text) {
        super(name);
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
