package com.hp.profiler.analysis.metrics.data;

import com.hp.app.core.document.SessionDocument;
import com.hp.app.core.util.Environment;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.b.a.model.ArrayCounter;
import com.hp.b.a.model.Bucket;
import com.hp.b.a.model.IndexedCounter;
import com.hp.b.a.model.Label;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.NamedRef;
import com.hp.b.a.model.OwnerRef;
import com.hp.b.a.model.PageSource;
import com.hp.b.a.model.Value;
import com.hp.net.transport.Item;
import com.hp.opcodes.Mask;
import com.hp.opcodes.Opcode;
import com.hp.profiler.analysis.transport.MessageHandler;
import com.hp.xml.handler.ParseContext;
import com.hp.xml.handler.ParseHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an agent's messages into the page of its live data set: the opcodes it announces
 * (but those that only metrics turned off in the session preferences would read),
 * the names of its methods and threads, its counters, and its samples, which become the
 * page's buckets when their end message comes (CompletionHandler).
 *
 * Message bodies: hello "opcode CODE VERSION" and "interval MS" lines and its description
 * (an XML line, as describe has it); method "ID CLASS
 * METHOD"; thread "ID GROUP NAME"; counter "INDEX" then "ID COUNT"; sample "TIME PART INDEX"
 * then "ID VALUE"; end "TIME PARTS"; describe an XML document (root name and system, its
 * children's names).
 */
public class ReaderView {
    private final PageSource page;
    private final SessionDocument session;
    private final Map<String, MessageHandler> handlers = new HashMap<String, MessageHandler>();
    /**
     * Indexed by opcode code, so every announced code must be below 153.
     */
    private final Opcode[] announced = new Opcode[153];
    private final List<Integer> partIndices = new ArrayList<Integer>();
    private final List<ArrayCounter> partCounters = new ArrayList<ArrayCounter>();
    private long partTime;

    public ReaderView(PageSource page, SessionDocument session) {
        this.page = page;
        this.session = session;
        add(new MessageHandler("hello") {
            public boolean handle(long time, String text) {
                List<Opcode> opcodes = new ArrayList<Opcode>();
                for (String line : text.split("\n")) {
                    String[] w = line.trim().split("\\s+");
                    // Opcode lines whose code and version Opcode.get does not know are dropped.
                    if (w[0].equals("opcode") && Opcode.get(Integer.parseInt(w[1]), Integer.parseInt(w[2])) != null) {
                        opcodes.add(Opcode.get(Integer.parseInt(w[1]), Integer.parseInt(w[2])));
                    } else if (w[0].equals("interval")) {
                        // The sample interval in ms becomes the width of the page.
                        ReaderView.this.page.setWidth(Integer.parseInt(w[1]));
                    } else if (w[0].startsWith("<")) {
                        // Each XML line goes to the describe handler as a document of its own.
                        handlers.get("describe").handle(time, line);
                    }
                }
                // The rules are filtered once for all announced opcodes. Each opcode is then kept
                // unless only disabled metrics read it.
                List rules = RuleRegistry.filterApplicable(opcodes);
                for (Opcode opcode : opcodes) {
                    if (wanted(opcode, rules)) {
                        announce(opcode);
                    }
                }
                return true;
            }
        });
        add(new MessageHandler("method") {
            public boolean handle(long time, String text) {
                for (String[] w : lines(text, 0)) {
                    int dot = w[1].lastIndexOf('.');
                    // Splits CLASS at its last dot: "java.util.List" gives owner "java.util" and
                    // name "List", and a name with no dot gets owner "".
                    OwnerRef owner = new OwnerRef(new Label(dot < 0 ? "" : w[1].substring(0, dot)), w[1].substring(dot + 1));
                    ReaderView.this.page.getCatalog().putMethodKey(Integer.parseInt(w[0]),
                            new MethodKey(w[2], owner, w[2], null, null, false));
                }
                return true;
            }
        });
        add(new MessageHandler("thread") {
            public boolean handle(long time, String text) {
                for (String line : text.split("\n")) {
                    // The limit of 3 keeps spaces in the name: "7 main worker 1" gives id 7, group
                    // "main", name "worker 1". A line with no name gets "".
                    String[] w = line.split(" ", 3);
                    ReaderView.this.page.getCatalog().putNamedRef(Integer.parseInt(w[0]),
                            new NamedRef(new Value(w[1]), w.length > 2 ? w[2] : ""));
                }
                return true;
            }
        });
        add(new MessageHandler("counter") {
            public boolean handle(long time, String text) {
                List<String[]> rows = lines(text, 1);
                IndexedCounter counter = new IndexedCounter(ReaderView.this.page.getCatalog());
                counter.put(keys(rows), values(rows), rows.size());
                ReaderView.this.page.putCounter(Integer.parseInt(lines(text, 0).get(0)[0]), counter);
                return true;
            }
        });
        add(new MessageHandler("sample") {
            public boolean handle(long time, String text) {
                // The head is "TIME PART INDEX"; PART (head[1]) is not read.
                String[] head = lines(text, 0).get(0);
                List<String[]> rows = lines(text, 1);
                ArrayCounter counter = new ArrayCounter(ReaderView.this.page.getCatalog());
                counter.setAll(keys(rows), values(rows), rows.size());
                // Each part overwrites the time, so the bucket gets the time of the last part
                // before finish().
                partTime = Long.parseLong(head[0]);
                partIndices.add(Integer.valueOf(head[2]));
                partCounters.add(counter);
                return true;
            }
        });
        add(new CompletionHandler(this, "end"));
        add(new MessageHandler("describe") {
            public boolean handle(long time, String text) {
                ParseContext context = new ParseContext();
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // a description has no DOCTYPE: one from the agent is refused, so no DTD or outside entity is read
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    factory.newSAXParser().parse(new InputSource(new StringReader(text)),
                            new ParseHandler(context) {
                                // Starts at -1 so that the root element gets depth 0.
                                private int level = -1;

                                @Override
                                public void startElement(String uri, String localName, String qName, Attributes attributes)
                                        throws SAXException {
                                    setDepth(++level);
                                    super.startElement(uri, localName, qName, attributes);
                                }

                                @Override
                                public void endElement(String uri, String localName, String qName) {
                                    level--;
                                }
                            });
                } catch (Exception e) {
                    // On any parse failure the page's user data keeps what it held.
                    return false;
                }
                ReaderView.this.page.getTarget().setUserData(context);
                return true;
            }
        });
    }

    private void add(MessageHandler handler) {
        handlers.put(handler.getName(), handler);
    }

    /** Takes in one message of the agent; false when its type is not known. */
    public boolean handle(Item item) {
        MessageHandler handler = handlers.get(item.getType());
        if (handler == null) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (String line : item.getMessage().getLines()) {
            // Every line ends with '\n', so the handlers' split("\n") yields no trailing empty
            // line.
            text.append(line).append('\n');
        }
        return handler.handle(item.getTime(), text.toString());
    }

    /** False for an opcode that only metrics turned off in the session preferences would read. */
    private static boolean wanted(Opcode opcode, List rules) {
        boolean used = false;
        for (Object rule : rules) {
            Mask[] masks = ((BaseMatcher) rule).getMasks();
            for (int m = 0; m < masks.length; m++) {
                // Mask words are indexed by code - 51: code 60 reads word 9. If any enabled rule
                // reads the opcode, it is wanted. If only disabled rules read it, it is not. If no
                // rule reads it, it is wanted.
                if (masks[m].getWords()[opcode.getCode() - 51] != 0) {
                    if (Environment.isEnabled(((BaseMatcher) rule).getName())) {
                        return true;
                    }
                    used = true;
                }
            }
        }
        return !used;
    }

    private void announce(Opcode opcode) {
        int code = opcode.getCode();
        announced[code] = opcode;
        page.addOpcode(opcode);
        // Only codes 52 to 101 are registered, at index 1 to 50.
        if (code > 51 && code <= 101) {
            page.getIndexMap().register(code - 51);
        }
    }

    /** The opcodes the agent can send. */
    public List<Opcode> getAnnounced() {
        List<Opcode> list = new ArrayList<Opcode>();
        for (Opcode opcode : announced) {
            if (opcode != null) {
                list.add(opcode);
            }
        }
        return list;
    }

    /** The announced opcodes whose counters a node of the page reads now. */
    public List<Opcode> getWanted() {
        List<Opcode> list = new ArrayList<Opcode>();
        for (Opcode opcode : getAnnounced()) {
            // Uses the same code - 51 offset as the index map.
            if (page.isListened(opcode.getCode() - 51)) {
                list.add(opcode);
            }
        }
        return list;
    }

    /** The parts of the sample came: they become a bucket of the page. */
    void finish() {
        int n = partIndices.size();
        int[] indices = new int[n];
        for (int i = 0; i < n; i++) {
            indices[i] = partIndices.get(i).intValue();
        }
        Bucket bucket = new Bucket(page.getIndexMap(), partTime);
        bucket.store(page.getIndexMap(), indices, partCounters.toArray(new ArrayCounter[n]), n);
        // The parts are cleared even when no bucket is added, so the next sample starts empty.
        partIndices.clear();
        partCounters.clear();
        // A sample with no parts adds no bucket.
        if (n > 0) {
            page.addBucket(bucket);
        }
    }

    static SessionDocument sessionOf(ReaderView view) {
        return view.session;
    }

    /** The lines of the text from the given one on, split into words. */
    private static List<String[]> lines(String text, int from) {
        List<String[]> list = new ArrayList<String[]>();
        String[] all = text.split("\n");
        for (int i = from; i < all.length; i++) {
            // Blank lines are skipped, and words are split on runs of whitespace.
            if (all[i].trim().length() > 0) {
                list.add(all[i].trim().split("\\s+"));
            }
        }
        return list;
    }

    private static int[] keys(List<String[]> rows) {
        int[] keys = new int[rows.size()];
        for (int i = 0; i < keys.length; i++) {
            // A non-numeric ID or value throws NumberFormatException out of handle().
            keys[i] = Integer.parseInt(rows.get(i)[0]);
        }
        return keys;
    }

    private static long[] values(List<String[]> rows) {
        long[] values = new long[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Long.parseLong(rows.get(i)[1]);
        }
        return values;
    }
}
