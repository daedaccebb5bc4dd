package com.hp.jmeter.binary;

/** The objects of one type in a table of allocation sites, over all the sites of that type. */
public class SampleCollector extends ObjectStats {
    private final String name;
    private final com.hp.b.a.model.Node target;

    /**
     * The count and size start at zero and grow through ObjectStats.add, once per site of the
     * type.
     */
    SampleCollector(String name, com.hp.b.a.model.Node target) {
        this.name = name;
        this.target = target;
    }

    /** The name of the type. */
    public String getName() {
        return name;
    }

    public com.hp.b.a.model.Node getTarget() {
        return target;
    }
}
