package com.hp.ui.table;

/** The opaque flag of the label/value tables; it stays false. */
final class Flags {
    static boolean enabled;

    private Flags() {
    }
}
