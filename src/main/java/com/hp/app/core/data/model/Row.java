package com.hp.app.core.data.model;

/** A row of texts of the console's tables (an item, one of its values, and the value). */
public class Row {
    private final String[] fields;

    public Row(String... fields) {
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public String getField(int index) {
        return fields[index];
    }

    public void setField(int index, String value) {
        fields[index] = value;
    }
}
