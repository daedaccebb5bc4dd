package com.hp.jmeter.binary;

/** A guard flag of the profile model classes; stays 0. */
public final class Flags {
    /**
     * Meter's aggregate and flush methods take other paths when this is not 0.
     */
    public static int guard;

    private Flags() {
    }
}
