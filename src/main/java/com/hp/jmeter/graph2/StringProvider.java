package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.core.engine.query.readers.ReaderPair;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.core.engine.ui.views.table.SourcePanel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context2;
import com.hp.jmeter.graph.SourceAdapter;

public final class StringProvider extends AbstractProvider {
    private static final String[] keywords;
    private static final String[] symbols;
    private static String[] labels = {
        decode(prepare("")),
        decode(prepare("")), decode(prepare(""))
    };

    static {
        keywords = new String[] {
            Strings.get(decode(prepare(""))), Strings.get(decode(prepare("")))
        };
        symbols = new String[] {
            decode(prepare("")), decode(prepare(""))
        };
    }

	public StringProvider() {
        super(labels[2], labels[1], keywords[0], (" "));
    }

    public boolean acceptsElement(ReportParser parser) {
        if (parser == null) {
            return false;
        }
        Graph root = parser.getReport();
        return root != null && root.hasFlag(2048);
    }

    @Override
    public boolean acceptsRequest(SourceAdapter sample) {
        if (sample == null) {
            return false;
        }
        Graph root = sample.getRoot();
        return root != null && root.hasFlag(2048);
    }

    @Override
    public BaseReader createParser(SourceAdapter plugin, Context2 context) {
        return new Producer(plugin);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter plugin, Context2 context) {
        if (!acceptsRequest(plugin)) {
            return null;
        }
        Producer source = (Producer)createParser(plugin, context);
		String s = getName();
		return new SourcePanel(s, source, keywords, symbols, (0));
    }

    @Override
    public boolean matchesEntries(ReportParser a1, ReportParser a2) {
        return acceptsElement(a1) && acceptsElement(a2);
    }

    @Override
    public ControlPanel createPlan(SourceAdapter h1, SourceAdapter h2, Context2 c) {
		Producer tc1 = (Producer)createParser(h1, c);
		Producer tc2 = (Producer)createParser(h2, c);
		ReaderPair pair = new ReaderPair(tc1, tc2);
        return new SourcePanel(labels[0] + getName(), pair, keywords, symbols, (0));
	}    

    // single-character constants get one extra mask
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // XOR-masked string constants
    private static String decode(char[] chars) {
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
