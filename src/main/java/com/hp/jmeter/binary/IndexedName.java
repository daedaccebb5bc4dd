package com.hp.jmeter.binary;

final class IndexedName {
    private final int index;
    private final String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }

    static String getName(IndexedName object) {
        return object.name;
    }

    static int getIndex(IndexedName object) {
        return object.index;
    }
}
