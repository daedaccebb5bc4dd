/*
 * Holds an immutable size and name pair, read only through static accessors that take the instance
 * as their argument.
 */
package com.hp.jmeter.binary;

final class BasicType {
    private final int size;
    private final String name;

    public BasicType(int size, String name) {
        this.size = size;
        this.name = name;
    }

    static String getName(BasicType type) {
        return type.name;
    }

    static int getSize(BasicType type) {
        return type.size;
    }
}
