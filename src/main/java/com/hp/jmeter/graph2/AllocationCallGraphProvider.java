/*
 * Builds an allocation call graph view from a source's root graph. acceptsRequest checks a flag on
 * the root. createParser turns each Meter into a Node weighted by its K value and count, then
 * links the Nodes through each Meter's outgoing MeterPairs. createSerializer wraps the resulting
 * NodeGraphModel in a NodeGraphTable with the label and value columns.
 */
package com.hp.jmeter.graph2;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.base.model.data.NodeGraphModel;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.tree.Node;
import com.hp.jmeter.tree.NodeRef;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.view.tables.NodeGraphTable;
import java.util.Enumeration;
import java.util.Vector;

public final class AllocationCallGraphProvider extends AbstractProvider {
	/**
	 * Index 1 is the display name and index 0 the constructor's second argument; index 2 is handed
	 * to the model.
	 */
	private static String[] texts =
	{ decode(toChars("")), "Allocation Call Graph", "Objects allocated" };
	private static final String[] labels =
	{ Strings.get("Objects"), Strings.get("Method"),
			Strings.get("Callees") };
	private static final String[] values =
	{ decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	public AllocationCallGraphProvider() {
		super(texts[1], texts[0], labels[0], " "); //$NON-NLS-1$
	}

	@Override
	public boolean acceptsRequest(final SourceAdapter source) {
		// A null source or root gives false instead of an exception; otherwise the root must
		// report flag 2098176, and createSerializer rechecks this before building anything.
		return (source != null) && (source.getRoot() != null) &&
				(source.getRoot().hasFlag(2098176));
	}

	@Override
	public BaseReader createParser(final SourceAdapter source, final Context config) {
		// Assumes acceptsRequest has passed: a null source or root throws NullPointerException
		// here.
		final Graph graph = source.getRoot();
		final Meter[] stats = graph.getNodes();
		final int N = stats.length;
		final Node[] all = new Node[N];

		//Create all the nodes
		for(int i = 0;i < N;i++) {
			all[i] = new Node(stats[i].getSampler(), stats[i].getValueK(),
					stats[i].getCount());
			// Storing the Node in userData lets the linking pass map an edge's target Meter back
			// to its Node; every Node must exist first because an edge may point to a later index.
			stats[i].userData = all[i];
		}

		//Link them
		for(int i = 0;i < N;i++) {
			final Vector<MeterPair> edges = stats[i].getChildren();
			// One NodeRef per edge, in the Vector's order, so a Meter without children gets an
			// empty array rather than null.
			final NodeRef[] refs = new NodeRef[edges.size()];

			int index = 0;
			for(final Enumeration<MeterPair> iter = edges.elements();iter.hasMoreElements();) {
				final MeterPair pair = iter.nextElement();
				final Meter target = pair.getTo();
				// The cast relies on the target being one of this graph's nodes, whose userData
				// was set above; the edge weight is the pair's seventh value.
				refs[index++] = new NodeRef((Node) target.userData, pair.getSeventh());
			}

			all[i].setChildren(refs);
		}

		// The model type is 0 when the graph has flag 9 and 2 otherwise.
		return new NodeGraphModel(graph.hasFlag(9) ? 0 : 2, all, texts[2]);
	}

	@Override
	public ControlPanel createSerializer(final SourceAdapter source,
			final Context config) {
		if (!acceptsRequest(source)) {
			return null;
		}

		final NodeGraphModel model =
				(NodeGraphModel) createParser(source, config);
		return new NodeGraphTable(getName(), model, true,
				labels, values);
	}

	@Override
	public boolean matchesEntries(final ReportParser left,
			final ReportParser right) {
		// Always false, so two reports are never paired for comparison, and createPlan returns
		// null.
		return false;
	}

	@Override
	public ControlPanel createPlan(final SourceAdapter left,
			final SourceAdapter right, final Context context) {
		return null;
	}

	// The class's strings are stored XOR-encoded and decoded on class load.
	private static char[] toChars(final String text) {
		final char[] chars = text.toCharArray();
		// Only a one-character array gets an extra XOR with 0x1c; longer arrays go to decode
		// unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	private static String decode(final char[] chars) {
		int index = 0;
		while (index < chars.length) {
			final int key;
			// The key cycles by position mod 5, e.g. index 7 gives 7 % 5 = 2 and key 30.
			switch (index % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 21;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 56;
				break;
			default:
				key = 28;
				break;
			}
			chars[index] ^= key;
			index++;
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
}
