/*
 * Holds one public, mutable float, set through the constructor.
 */
package com.hp.jmeter.binary;

final class FloatValue {

    public FloatValue(float value) {
        this.value = value;
    }

    public float value;
}
