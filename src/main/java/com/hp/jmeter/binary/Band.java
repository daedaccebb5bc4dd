package com.hp.jmeter.binary;

/** A thread group of a profile: its name and the call graph of its threads. */
public class Band {
    public int index;
    private final String name;
    private Graph graph;

    public Band(String name, ReportParser owner) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String formatName(boolean full) {
        return name;
    }

    public Graph getGraph() {
        return graph;
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    @Override
    public String toString() {
        return name;
    }
}
