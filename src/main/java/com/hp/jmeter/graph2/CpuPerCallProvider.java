/*
 * Provides the CPU-per-call metric, accepted only when the root Graph carries the COUNTS flag. One
 * source gets a CpuPerCallTable inside a StagePanel; two sources get their tables paired in a
 * PairedReader for a panel prefixed "Compared: ". Static initializers fill the string arrays
 * before any constructor reads them.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;

public final class CpuPerCallProvider extends AbstractProvider {
    private static final String[] keywords;
    private static final String[] symbols;
    /**
     * The indexes matter: 0 is the comparison prefix, 1 is passed as the label and 2 as the name.
     */
    private static String[] labels = {
        "Compared: ",
        decode(prepare("")), "CPU per Call"
    };

    static {
        // Localized column headings; the first is also passed to the superclass as the column
        // label.
        keywords = new String[] {
            Strings.get("CPU per call"), Strings.get("CPU / calls")
        };
        symbols = new String[] {
            decode(prepare("")), decode(prepare(""))
        };
    }

	public CpuPerCallProvider() {
        super(labels[2], labels[1], keywords[0], (" "));
    }

    /**
     * Applies the same test as acceptsRequest to a ReportParser; a null parser or a null report is
     * rejected.
     */
    public boolean acceptsDataSet(ReportParser parser) {
        if (parser == null) {
            return false;
        }
        Graph root = parser.getReport();
        return root != null && root.hasFlag(Graph.COUNTS);
    }

    @Override
    public boolean acceptsRequest(SourceAdapter sample) {
        if (sample == null) {
            return false;
        }
        Graph root = sample.getRoot();
        return root != null && root.hasFlag(Graph.COUNTS);
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        return new CpuPerCallTable(source);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (!acceptsRequest(source)) {
            return null;
        }
        CpuPerCallTable table = (CpuPerCallTable)createParser(source, context);
		return new StagePanel(getName(), table, keywords, symbols, (0));
    }

    @Override
    public boolean matchesEntries(ReportParser a1, ReportParser a2) {
        // A comparison is offered only when both data sets carry call counts.
        return acceptsDataSet(a1) && acceptsDataSet(a2);
    }

    @Override
    public ControlPanel createPlan(SourceAdapter h1, SourceAdapter h2, Context c) {
		CpuPerCallTable tc1 = (CpuPerCallTable)createParser(h1, c);
		CpuPerCallTable tc2 = (CpuPerCallTable)createParser(h2, c);
		PairedReader pair = new PairedReader(tc1, tc2);
        return new StagePanel(labels[0] + getName(), pair, keywords, symbols, (0));
	}    

    // single-character constants get one extra mask
    private static char[] prepare(String s) {
        // toCharArray returns a new array, so decode may change it in place without touching the
        // string.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XOR-masked string constants
    private static String decode(char[] chars) {
        // The key depends on i % 5, so index 7 uses key 76; XOR is its own inverse, so applying
        // the same pass twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 74; break;
            case 1: key = 69; break;
            case 2: key = 76; break;
            case 3: key = 49; break;
            default: key = 69;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
