package com.hp.app.core.data.model;

import com.hp.jmeter.data.mbean.ManagedNode;

import javax.management.MBeanAttributeInfo;

/**
 * The value of one attribute of an MBean, as a cell of the attributes table. A writable
 * attribute of a simple type (text, number, boolean) can be set by editing the cell.
 */
public class Element {
    private final ManagedNode node;
    private final MBeanAttributeInfo attribute;

    public Element(ManagedNode node, MBeanAttributeInfo attribute) {
        this.node = node;
        this.attribute = attribute;
    }

    public Object getValue() {
        return node.getValue(attribute.getName());
    }

    public boolean isEditable() {
        return attribute.isWritable() && convert(attribute.getType(), "0") != null;
    }

    /** Sets the attribute to the value the text gives, in the attribute's type. */
    public void setText(String text) throws Exception {
        Object value = convert(attribute.getType(), text.trim());
        if (value == null) {
            throw new IllegalArgumentException(attribute.getType());
        }
        node.setValue(attribute.getName(), value);
    }

    private static Object convert(String type, String text) {
        switch (type) {
            case "boolean":
            case "java.lang.Boolean":
                return Boolean.valueOf(text);
            case "int":
            case "java.lang.Integer":
                return Integer.valueOf(text);
            case "long":
            case "java.lang.Long":
                return Long.valueOf(text);
            case "double":
            case "java.lang.Double":
                return Double.valueOf(text);
            case "java.lang.String":
                return text;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return ManagedNode.format(getValue());
    }
}
