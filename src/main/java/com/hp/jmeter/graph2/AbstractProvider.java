/*
 * Base for the metric providers listed by getProviders. Each subclass decides through
 * acceptsRequest whether a SourceAdapter's data suits it, and builds its reader and panel through
 * createParser and createSerializer. matches(Rule) routes SourceAdapter rules to acceptsRequest,
 * while the inherited PageSource-based methods are unsupported and only fail an assertion.
 */
package com.hp.jmeter.graph2;

import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.Rule;
import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;

public abstract class AbstractProvider extends BaseMatcher {
	private String label;
    private String description;

    /**
     * Name and columnLabel go to BaseMatcher; label and description are kept here.
     */
    AbstractProvider(String name, String label, String columnLabel, String description) {
        super(name, columnLabel);
        this.label = label;
		this.description = description;
    }

	@Override
	public Mask[] getMasks() {
        return null;
    }

	public abstract boolean acceptsRequest(SourceAdapter source);

	@Override
	public boolean matches(Rule rule) {
		// A null or non-SourceAdapter rule fails instanceof and returns false without calling
		// acceptsRequest.
		return rule instanceof SourceAdapter && acceptsRequest((SourceAdapter)rule);
	}

	@Override
	public boolean matches(PageSource m) {
		// With assertions disabled this simply reports no match.
		assert false;
		return false;
	}

	public abstract BaseReader createParser(SourceAdapter source, Context context);

	@Override
	public BaseReader createNode(PageSource m) {
        // Throws AssertionError carrying unsupportedMessage when assertions are on; otherwise it
        // returns null, so callers must handle a null reader.
        assert false : unsupportedMessage;
		return null;
	}

    public abstract ControlPanel createSerializer(SourceAdapter source, Context context);

	@Override
	public ControlPanel createExpression(PageSource m) {
        assert false : unsupportedMessage;
		return null;
	}

    @Override
    public boolean matchesPair(Config a, Config b) {
        // Pairs of Config values never match for any provider unless a subclass overrides this.
        return false;
    }    

    /**
     * The metrics of the profile data sets, in the order of the Metrics menu: each is
     * enabled where acceptsRequest accepts the selected data.
     */
    public static AbstractProvider[] getProviders() {
        // Builds fresh instances on every call, so callers do not share provider objects.
        return new AbstractProvider[] {
            new BytesByClassProvider(), new ObjectsByClassProvider(), new ReferenceGraphProvider(),
            new LeakSuspectsProvider(), new FinalizableObjectsProvider(), new GcRootsProvider(),
            new ClassLoadersProvider(), new CallGraphProvider(), new OwnCpuCallGraphProvider(),
            new MethodCpuProvider(), new ExclusiveCpuProvider(), new MethodTimeProvider(),
            new ExclusiveTimeProvider(), new NetMethodTimeProvider(), new TimeOutsideLockContentionProvider(),
            new LockContentionPerCpuProvider(), new ExclusiveTimePerCallProvider(), new CallRateProvider(),
            new LockContentionPerCallProvider(), new CpuPerCallProvider(),
            new AllocatedObjectsProvider(), new AllocatedBytesProvider(), new AllocationCallGraphProvider(),
            new ThreadsProvider(), new ThreadGroupsProvider(),
        };
    }

    private static String unsupportedMessage;
    public static int sentinel;
    public static int gone;

    // XOR-masked message constant
    static {
        // Runs at class initialization, so unsupportedMessage is set before any assertion in an
        // instance method can read it; the key cycles with period 5 over the index.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 61; break;
            case 1: key = 15; break;
            case 2: key = 42; break;
            case 3: key = 100; break;
            default: key = 2;
            }
            chars[i] ^= key;
        }
        unsupportedMessage = new String(chars).intern();
    }

}
