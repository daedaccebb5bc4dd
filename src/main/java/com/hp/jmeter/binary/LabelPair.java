/*
 * Holds two mutable strings alongside a ReportParser reference fixed at construction.
 */
package com.hp.jmeter.binary;

final class LabelPair {

    public LabelPair(ReportParser parser, String first, String second) {
        this.parser = parser;
        this.first = first;
        this.second = second;
    }

    String first;
    String second;
    final ReportParser parser;
}
