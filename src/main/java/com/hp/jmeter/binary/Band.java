package com.hp.jmeter.binary;

/** A thread group of a profile: its name, the profile, and the call graph of its threads. */
public class Band {
    public int index;
    private final String name;
    private final ReportParser owner;
    private Graph graph;

    public Band(String name, ReportParser owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public String formatName(boolean full) {
        return name;
    }

    public ReportParser getOwner() {
        return owner;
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
