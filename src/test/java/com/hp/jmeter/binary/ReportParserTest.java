/*
 * Checks how profiles are read through ReportParser.create followed by readRecord, on three
 * inputs: a heap dump this JVM writes of itself, a binary HPROF built byte by byte with Hprof, and
 * a text profile. The tests check thread elements, call-graph edges, allocation sites and heap
 * nodes. The edges and sites helpers turn graphs and metrics into sorted strings, so the
 * assertions do not depend on iteration order. Before any test runs, the settings property is
 * pointed at an empty temporary file.
 */
package com.hp.jmeter.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.jmeter.report.ReportContext;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.HotSpotDiagnosticMXBean;

/** Profiles read as the program reads them: ReportParser.create(..., tag) then readRecord. */
public class ReportParserTest {

    /** Objects the heap dump must show: three of them, 12 bytes of fields each. */
    static final class Held {
        long a;
        int b;
    }

    /**
     * A class static keeps the three objects reachable, so the live-only dump includes them and
     * holds one array node with exactly three children.
     */
    static Held[] held = { new Held(), new Held(), new Held() };

    /**
     * Collects every message passed to the context's error method; read expects it to be empty
     * after each parse.
     */
    private final List<String> errors = new ArrayList<String>();
    /**
     * Ignores status and progress reports; only errors matter to these tests.
     */
    private final ReportContext context = new ReportContext() {
        public void setStatus(ReportParser profile, String message) {
        }

        public void setProgress(ReportParser profile, int percent) {
        }

        public void error(String message) {
            errors.add(message);
        }
    };

    @BeforeClass
    public static void useTempSettings() throws IOException {
        // Creates a fresh empty properties file, deleted when the JVM exits, so the parser's
        // settings come from it during the tests.
        File settings = File.createTempFile("hpjmeter", ".properties");
        settings.deleteOnExit();
        System.setProperty("hpjmeter.settings", settings.getPath());
    }

    /** Reads a profile the way a document opener does: first line, then the format's reader. */
    private ReportParser read(Reader text, String path, int tag) throws IOException {
        BufferedReader in = new BufferedReader(text);
        // The first line is consumed here and handed to readRecord, together with line number 1
        // and the character offset just past it.
        String first = in.readLine();
        ReportParser model = ReportParser.create(in, path, 0, "profile", "title", context, null, tag);
        // The offset is the first line's length plus one character for its terminator.
        boolean read = model.readRecord(in, first, 1, first.length() + 1, context);
        // Checked before the result, so a reported parse error shows up in the failure message.
        assertEquals("[]", errors.toString());
        assertTrue(read);
        return model;
    }

    private ReportParser readFile(File file) throws IOException {
        // ISO-8859-1 maps each byte to exactly one char, so a binary dump passes through the
        // Reader unchanged. Tag 1 is the value these tests pass for binary files; the text test
        // passes 0.
        return read(new InputStreamReader(Files.newInputStream(file.toPath()), "ISO-8859-1"), file.getPath(), 1);
    }

    @Test
    public void heapDumpOfThisJvmShowsTheHeldObjects() throws Exception {
        File dir = Files.createTempDirectory("dump").toFile();
        File dump = new File(dir, "test.hprof");
        dump.deleteOnExit();
        dir.deleteOnExit();
        // With live set to true, only reachable objects are written to the dump.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);

        ReportParser model = readFile(dump);
        String held = Held.class.getName();
        // Sites read type@method=count/bytes: 3 objects of 12 field bytes each give 36.
        assertTrue(sites(model.getPrimary()).contains(held + "@<unknown>=3/36"));
        assertTrue(sites(model.getSecondary()).contains(held + "@<unknown>=3/36"));

        // the static array is reachable and refers to the three objects
        Node array = null;
        // If several nodes match, the last one wins; the test expects exactly one array of this
        // type.
        for (Node node : model.getDetails().getNodes()) {
            if (node.getType().qualify(true).equals(held + "[]")) {
                array = node;
            }
        }
        assertNotNull(array);
        assertEquals(3, array.getChildren().length);
        for (Node element : array.getChildren()) {
            assertEquals(held, element.getType().qualify(true));
            assertTrue(element.reachable);
        }
    }

    @Test
    public void oldAgentRecordsGiveThreadCallGraphAndAllocationSites() throws Exception {
        Hprof f = new Hprof();
        String[] utf8 = { "main", "run", "work", "()V", "Main.java", "worker", "grp", "system", "demo/Main", "demo/Item" };
        for (int i = 0; i < utf8.length; i++) {
            // Writes UTF8 records with ids 1 to 10 in array order, so id 9 is "demo/Main", id 10
            // is "demo/Item" and id 4 is "()V".
            f.record(0x01, 0, i + 1, utf8[i]);
        }
        f.record(0x02, 0, 1, 100, 0, 9); // LOAD CLASS serial 1 demo.Main
        f.record(0x02, 0, 2, 101, 0, 10); // LOAD CLASS serial 2 demo.Item
        for (int m = 1; m <= 3; m++) {
            f.record(0x04, 0, 50 + m, m, 4, 5, 1, 10 * m); // FRAME id 51..53 = main, run, work
        }
        // Fields are thread serial 7, object id 200, trace 0, then the ids of the name, group and
        // parent-group strings.
        f.record(0x0A, 0, 7, 200, 0, 6, 7, 8); // START THREAD 7 "worker" in "grp"
        // Fields are trace serial, thread serial 7, frame count, then frame ids from the top frame
        // down.
        f.record(0x05, 0, 1, 7, 3, 53, 52, 51); // TRACE 1: work <- run <- main
        f.record(0x05, 0, 2, 7, 2, 52, 51); // TRACE 2: run <- main
        // Header fields are flags (u2), cutoff (0), live bytes 80, live objects 5, allocated bytes
        // 192, allocated objects 12, and 2 sites. Each total is the sum of its sites: 64+16, 4+1,
        // 160+32, 10+2.
        f.record(0x06, 0, (short) 0, 0, 80, 5, 192L, 12L, 2, // ALLOC SITES, two sites of demo.Item:
                (byte) 0, 2, 1, 64, 4, 160, 10, // at trace 1: live 64 B / 4, allocated 160 B / 10
                (byte) 0, 2, 0, 16, 1, 32, 2); // no trace: live 16 B / 1, allocated 32 B / 2
        // Fields are total 5 and 2 entries of (count, trace); 50 ms over 5 samples is 10 ms each,
        // matching the interval asserted below.
        f.record(0x0D, 50000, 5, 2, 3, 1, 2, 2); // CPU SAMPLES at 50 ms: 3 in trace 1, 2 in trace 2
        File file = File.createTempFile("old", ".hprof");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(f.bytes());
        out.close();

        ReportParser model = readFile(file);
        Element worker = model.getRules()[0];
        assertEquals("grp.worker", worker.formatName(true));
        // The first number counts the samples passing through an edge, the second the samples
        // where the callee is the top frame. For main>run, traces 1 and 2 give 3+2=5, and run is
        // on top only in trace 2's 2 samples. For run>work both numbers are 3.
        assertEquals("demo.Main.main>demo.Main.run=5/2 demo.Main.run>demo.Main.work=3/3", edges(worker.getGraph()));
        assertEquals(10f, worker.getGraph().getSampleInterval(), 0f);
        // Only the site with trace 1 belongs to the thread; the untraced site appears only in the
        // model-wide metrics below.
        assertEquals("[demo.Item@demo.Main.work=4/64]", sites(worker.getLiveStats()).toString());
        assertEquals("[demo.Item@demo.Main.work=10/160]", sites(worker.getAllocatedStats()).toString());
        // Primary holds the live counts and tertiary the allocated ones, each with both sites.
        assertEquals("[demo.Item@<unknown>=1/16, demo.Item@demo.Main.work=4/64]", sites(model.getPrimary()).toString());
        assertEquals("[demo.Item@<unknown>=2/32, demo.Item@demo.Main.work=10/160]", sites(model.getTertiary()).toString());
    }

    @Test
    public void textProfileGivesCallGraphThreadsAndSites() throws Exception {
        String text = "JAVA PROFILE 1.0.1, created Wed Jan 12 10:20:30 2005\n"
                + "THREAD START (obj=50000150, id = 200001, name=\"main\", group=\"system\")\n"
                + "THREAD END (id = 200001)\n"
                + "TRACE 300001: (thread=200001)\n"
                + "\tdemo.Work.inner(Work.java:10)\n"
                + "\tdemo.Work.outer(Work.java:20)\n"
                + "\tdemo.Main.main(Main.java:5)\n"
                + "TRACE 300002: (thread=200001)\n"
                + "\tdemo.Work.outer(Work.java:21)\n"
                + "\tdemo.Main.main(Main.java:5)\n"
                + "SITES BEGIN (ordered by live bytes) Wed Jan 12 10:20:31 2005\n"
                + " rank   self  accum     bytes objs     bytes  objs trace name\n"
                + "    1 50.00% 50.00%       480   12       960    24 300002 char[]\n"
                + "SITES END\n"
                + "CPU SAMPLES BEGIN (total = 4) Wed Jan 12 10:20:31 2005\n"
                + "rank   self  accum   count trace method\n"
                + "   1 75.00% 75.00%       3 300001 demo.Work.inner\n"
                + "   2 25.00% 100.00%       1 300002 demo.Work.outer\n"
                + "CPU SAMPLES END\n";
        SummaryGraphData model = (SummaryGraphData) read(new StringReader(text), "profile.txt", 0);

        // Traces 300001 (3 samples) and 300002 (1 sample) both pass main>outer, giving 4; outer is
        // on top only in 300002, giving 1. Inner is on top in all 3 samples of outer>inner.
        String calls = "demo.Main.main>demo.Work.outer=4/1 demo.Work.outer>demo.Work.inner=3/3";
        assertEquals(calls, edges(model.getReport()));
        Element main = model.getRules()[0];
        assertEquals("system.main", main.formatName(true));
        assertEquals(calls, edges(main.getGraph()));
        assertEquals(40L, main.getEndTime()); // ended: 4 samples of 10 ms
        assertEquals("[char[]@demo.Work.outer=12/480]", sites(model.getPrimary()).toString());
        assertEquals("[char[]@demo.Work.outer=24/960]", sites(model.getTertiary()).toString());
        Calendar created = Calendar.getInstance();
        created.clear();
        created.set(2005, Calendar.JANUARY, 12, 10, 20, 30);
        // The expected minimum time is the "created" date from the header line, taken in the
        // default time zone.
        assertEquals(created.getTimeInMillis(), model.getMinTime());
    }

    @Test
    public void headerDatesAreRead() {
        SummaryGraphData model = new SummaryGraphData("p", "t", null);
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2005, Calendar.OCTOBER, 5, 10, 20, 30);
        // A single-digit day is padded with a second space, as in the C asctime layout.
        assertEquals(expected.getTimeInMillis(), model.parseHeader("Wed Oct  5 10:20:30 2005").getTime());
        assertEquals(null, model.parseHeader("Wed Foo  5 10:20:30 2005"));
        // a header cut short has no date
        assertEquals(null, model.parseHeader("Wed Oc"));
        assertEquals(null, model.parseHeader("Wed Oct"));
        assertEquals(null, model.parseHeader("Wed Oct  5 10:20"));
    }

    @Test
    public void durationsShowSecondsMinutesOrHours() {
        // 59,499 ms shows as whole seconds with no minutes part.
        assertEquals("59s", ReportParser.formatDuration(59499L));
        assertEquals("1m 1s", ReportParser.formatDuration(61000L));
        // 2 h 3 m is 7,380,000 ms; from hours up, seconds are not shown.
        assertEquals("2h 3m", ReportParser.formatDuration((2 * 60 + 3) * 60000L));
    }

    /** Caller>callee=first/second of every edge, sorted. */
    private static String edges(Graph graph) {
        TreeSet<String> edges = new TreeSet<String>();
        // The TreeSet sorts the strings and merges edges whose strings are identical.
        for (MeterPair p : graph.getMeterPairs()) {
            edges.add(p.getFrom().getSampler().getQualifiedName() + ">" + p.getTo().getSampler().getQualifiedName()
                    + "=" + p.getFirst() + "/" + p.getSecond());
        }
        return String.join(" ", edges);
    }

    /** Type@method=count/bytes of every site, sorted. */
    private static TreeSet<String> sites(Metric metric) {
        TreeSet<String> sites = new TreeSet<String>();
        for (int i = 0; i < metric.getSiteCount(); i++) {
            sites.add(metric.getType(i).qualify(true) + "@" + metric.getMethod(i).getQualifiedName() + "="
                    + metric.getCount(i) + "/" + metric.getBytes(i));
        }
        return sites;
    }

    /** A binary HPROF file with 4-byte ids: Integer = u4/id, Long = u8, Short = u2, Byte = u1, String = UTF-8. */
    static final class Hprof {
        /**
         * Holds the whole file; out writes into it, so the header is written before any record.
         */
        private final ByteArrayOutputStream file = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(file);

        Hprof() throws IOException {
            // The header is the null-terminated format name, a u4 identifier size of 4, and a u8
            // timestamp of 0.
            out.write("JAVA PROFILE 1.0.1\0".getBytes("ISO-8859-1"));
            out.writeInt(4);
            out.writeLong(0L);
        }

        /**
         * Fields are encoded by their boxed type; any other type is cast to String and written as
         * raw UTF-8 with no length or terminator.
         */
        void record(int tag, int micros, Object... fields) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream b = new DataOutputStream(body);
            for (Object f : fields) {
                if (f instanceof Integer) {
                    b.writeInt((Integer) f);
                } else if (f instanceof Long) {
                    b.writeLong((Long) f);
                } else if (f instanceof Short) {
                    b.writeShort((Short) f);
                } else if (f instanceof Byte) {
                    b.writeByte((Byte) f);
                } else {
                    b.write(((String) f).getBytes("UTF-8"));
                }
            }
            // The body is buffered first so its length is known; each record is a u1 tag, a u4
            // time offset in microseconds, a u4 body length, then the body.
            out.writeByte(tag);
            out.writeInt(micros);
            out.writeInt(body.size());
            body.writeTo(out);
        }

        byte[] bytes() {
            // Returns everything written so far: the header plus every record in call order.
            return file.toByteArray();
        }
    }
}
