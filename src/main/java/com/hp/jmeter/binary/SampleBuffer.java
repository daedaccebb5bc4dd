/*
 * Groups two ints with MethodKey and MeterPair arrays; the constructor sets only the ints, leaving
 * both arrays null.
 */
package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

final class SampleBuffer {

    public SampleBuffer(int capacity, int size) {
        this.capacity = capacity;
        this.size = size;
    }

    public MethodKey entries[];
    public int capacity;
    public MeterPair nodes[];
    public int size;
}
