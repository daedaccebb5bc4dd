package com.hp.b.a.e.a.ui;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/** The items of the MBean combo: the samples of one set, whose list it shows as it is. */
class ComboModel extends DefaultComboBoxModel {
    private final Vector samples;

    ComboModel() {
        this(new Vector());
    }

    ComboModel(Vector samples) {
        super(samples);
        this.samples = samples;
    }

    boolean shows(Vector list) {
        return samples == list;
    }
}
