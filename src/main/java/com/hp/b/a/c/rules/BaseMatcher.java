package com.hp.b.a.c.rules;

public abstract class BaseMatcher extends com.hp.analyzer.core.opcodes.Config {

    private String name;

    public BaseMatcher(String string, String config) {
        super(config);
        name = string;
    }

    public final String getName() {
        return name;
    }

    /**
     * Can this matcher be used to make a node
     * from the parsed page?
     * @param source parsed page from the report
     * @return true if matcher can make a node
     */
    public abstract boolean matches(com.hp.b.a.model.PageSource source);

    /**
     * Checks whether the given rule is a parsed page
     * that this matcher can handle.
     * @param any rule to check
     * @return true if the rule is a page source this matcher matches
     */
    @Override
    public boolean matches(com.hp.b.a.model.Rule any) {
        if (! ( any instanceof com.hp.b.a.model.PageSource))
            return false;
        return matches((com.hp.b.a.model.PageSource)any);
    }

    /**
     * Creates a tree node to represent this matcher.
     * @param source parsed page from a report
     * @return a tree node that corresponds to this matcher
     */
    public abstract com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source);

    /**
     * Create a panel that shows the values derived from the page.
     * @param source page parsed from a report
     * @return a panel that reports on the source
     */
    public abstract com.hp.b.a.e.a.table.ControlPanel createExpression( com.hp.b.a.model.PageSource source );

    /**
     * Can this matcher handle the two values compared against each other?
     * @param first first value to compare
     * @param second to compare with first
     * @return true if this matcher matches the pair
     */
    public abstract boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second);

    /**
     * Can this matcher handle the two reports compared against each other?
     * @param first first report
     * @param second to compare with first
     * @return false unless overridden
     */
    public boolean matchesEntries(com.hp.jmeter.binary.ReportParser first, com.hp.jmeter.binary.ReportParser second) {
        return false;
    }

    /**
     * Create a panel for the two sources compared against one another
     * @param first source to compare
     * @param second to compare with first
     * @param head context of the comparison
     * @return a panel that reports on the combined sources
     */
    public abstract com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second,
            com.hp.jmeter.context.Context head);

    static public int guard = 0;

}
