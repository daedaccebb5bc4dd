/*
 * Reads a text profile and a binary file once, through ReportParser as the program does. Each test
 * then asks every AbstractProvider whether it accepts a view and reads back the tables the
 * accepted metrics build. DirectAdapter views cover a whole profile, and ElementAdapter views
 * cover one thread by index. The shared ReportContext drops status and progress and fails the test
 * on any error, and the settings property points at a temp file before anything is read.
 */
package com.hp.jmeter.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.ElementAdapter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.graph2.AbstractProvider;
import com.hp.jmeter.report.ReportContext;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Stage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The profile metrics on profiles read as the program reads them: which the flags enable, and their figures. */
public class ProfileMetricsTest {
    /** Measured CPU times with calls, monitor contention and allocation sites, in two threads. */
    public static final String TIMES = "JAVA PROFILE 1.0.1, created Wed Jan 12 10:20:30 2005\n"
            + "THREAD START (obj=1, id = 1, name=\"main\", group=\"main\")\n"
            + "THREAD START (obj=2, id = 2, name=\"worker\", group=\"pool\")\n"
            + "TRACE 1: (thread=2)\n\tdemo.W.compute(W.java:5)\n\tdemo.W.work(W.java:3)\n\tdemo.W.run(W.java:1)\n"
            + "TRACE 2: (thread=2)\n\tdemo.W.parse(W.java:7)\n\tdemo.W.work(W.java:4)\n\tdemo.W.run(W.java:1)\n"
            + "TRACE 3: (thread=1)\n\tdemo.Main.main(Main.java:2)\n"
            + "TRACE 4: (thread=2)\n\tdemo.Item.<init>(Item.java:9)\n\tdemo.W.parse(W.java:8)\n\tdemo.W.work(W.java:4)\n"
            + "SITES BEGIN (ordered by live bytes) Wed Jan 12 10:20:40 2005\n"
            + " rank   self  accum     bytes objs     bytes  objs trace name\n"
            + "    1 50.00% 50.00%       640   40      1600   100 4 demo.Item\n"
            + "    2 25.00% 75.00%       320   10       960    30 2 char[]\n"
            + "SITES END\n"
            + "CPU TIME (ms) BEGIN (total = 1000) Wed Jan 12 10:20:41 2005\nrank   self  accum   count trace method\n"
            + "   1 60.00% 60.00%     300 1 demo.W.compute\n"
            + "   2 30.00% 90.00%     100 2 demo.W.parse\n"
            + "   3 10.00% 100.00%      1 3 demo.Main.main\n"
            + "CPU TIME (ms) END\n"
            + "MONITOR TIME BEGIN (total = 200 ms) Wed Jan 12 10:20:41 2005\nrank   self  accum   count trace monitor\n"
            + "   1 100.00% 100.00%      4 2 java.lang.Object (Java)\n"
            + "MONITOR TIME END\n";

    private static final ReportContext CONTEXT = new ReportContext() {
        public void setStatus(ReportParser profile, String message) {
        }

        public void setProgress(ReportParser profile, int percent) {
        }

        public void error(String message) {
            throw new AssertionError(message);
        }
    };

    /**
     * Both parsers are set once in readProfiles, before any test runs.
     */
    private static ReportParser times;
    private static ReportParser samples;

    @BeforeClass
    public static void readProfiles() throws Exception {
        File settings = File.createTempFile("hpjmeter", ".properties");
        settings.deleteOnExit();
        System.setProperty("hpjmeter.settings", settings.getPath());
        times = read(new StringReader(TIMES), "times.txt", 0);
        File file = File.createTempFile("old", ".hprof");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(oldAgentFile());
        out.close();
        // ISO-8859-1 maps each byte to the char of the same value, so the binary data passes
        // through a Reader unchanged.
        samples = read(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"), file.getPath(), 1);
    }

    /** Thread "worker" of group "grp": 3 samples in work <- run <- main, 2 in run <- main; objects allocated in work. */
    static byte[] oldAgentFile() throws Exception {
        ReportParserTest.Hprof f = new ReportParserTest.Hprof();
        String[] utf8 = { "main", "run", "work", "()V", "Main.java", "worker", "grp", "system", "demo/Main", "demo/Item" };
        for (int i = 0; i < utf8.length; i++) {
            f.record(0x01, 0, i + 1, utf8[i]);
        }
        f.record(0x02, 0, 1, 100, 0, 9);
        f.record(0x02, 0, 2, 101, 0, 10);
        for (int m = 1; m <= 3; m++) {
            f.record(0x04, 0, 50 + m, m, 4, 5, 1, 10 * m);
        }
        f.record(0x0A, 1000, 7, 200, 0, 6, 7, 8);
        f.record(0x05, 0, 1, 7, 3, 53, 52, 51);
        f.record(0x05, 0, 2, 7, 2, 52, 51);
        f.record(0x06, 0, (short) 0, 0, 80, 5, 192L, 12L, 1, (byte) 0, 2, 1, 64, 4, 160, 10);
        f.record(0x0D, 50000, 5, 2, 3, 1, 2, 2);
        return f.bytes();
    }

    public static ReportParser read(Reader text, String path, int tag) throws Exception {
        BufferedReader in = new BufferedReader(text);
        // Hands the parser the first line and its length plus one, which counts a single-char line
        // end.
        String first = in.readLine();
        ReportParser model = ReportParser.create(in, path, 0, "profile", "title", CONTEXT, null, tag);
        assertTrue(model.readRecord(in, first, 1, first.length() + 1, CONTEXT));
        return model;
    }

    private static String enabled(SourceAdapter view) {
        List<String> names = new ArrayList<String>();
        // Names come in the order getProviders lists them, and the expected strings follow that
        // order.
        for (AbstractProvider p : AbstractProvider.getProviders()) {
            if (p.acceptsRequest(view)) {
                names.add(p.getName());
            }
        }
        return String.join(", ", names);
    }

    /** The table of a metric: key text (and figures, for averages) to the value shown. */
    private static Map<String, String> rows(String metric, SourceAdapter view) {
        CountTable table = table(metric, view);
        Map<String, String> rows = new LinkedHashMap<String, String>();
        for (int r = 0; r < table.getRowCount(); r++) {
            // Stage tables with labels are averages, so their figures, with runs of spaces
            // collapsed, are joined to the key, as in demo.W.parse 300 / 100.
            boolean averages = table instanceof Stage && ((Stage) table).hasLabels();
            rows.put(table.getKeyText(r, 0) + (averages ? " " + ((Stage) table).getFigures(r).trim().replaceAll(" +", " ") : ""), table.formatCount(r));
        }
        return rows;
    }

    private static CountTable table(String metric, SourceAdapter view) {
        for (AbstractProvider p : AbstractProvider.getProviders()) {
            if (p.getName().equals(metric)) {
                // Builds the metric's panel for the view with a fresh Context and takes its table
                // from the panel's reader; an unknown name fails with that name.
                return (CountTable) ((AbstractInfoPanel) p.createSerializer(view, new Context())).getReader();
            }
        }
        throw new AssertionError(metric);
    }

    @Test
    public void flagsEnableTheMetricsOfTheFiguresFound() {
        // the samples of a binary file whose stack traces name their thread are in the thread's call graph
        assertEquals("Objects by Class, Allocated Objects, Allocated Bytes, Threads, Thread Groups", enabled(new DirectAdapter(samples)));
        // Thread 0 of the binary file enables call-graph, CPU and time metrics from its samples,
        // but not the Threads and Thread Groups metrics that the whole-file view enables.
        assertEquals("Objects by Class, Call Graph, Own CPU Call Graph, Method CPU, Exclusive CPU, Method Time, Exclusive Time, "
                + "Lock Contention per Call, CPU per Call, Allocated Objects, Allocated Bytes", enabled(new ElementAdapter(samples, 0)));
        assertEquals("Objects by Class, Call Graph, Own CPU Call Graph, Method CPU, Exclusive CPU, Method Time, "
                + "Exclusive Time, Net Method Time, Time Outside Lock Contention, Lock Contention per CPU, "
                + "Exclusive Time per Call, Call Rate, Lock Contention per Call, CPU per Call, Allocated Objects, "
                + "Allocated Bytes, Allocation Call Graph, Threads, Thread Groups", enabled(new DirectAdapter(times)));
        // thread main: measured calls of one method, no callers, sites or contention
        assertEquals("Method CPU, Exclusive CPU, Method Time, Exclusive Time, Net Method Time, Time Outside Lock Contention, "
                + "Exclusive Time per Call, CPU per Call", enabled(new ElementAdapter(times, 0)));
    }

    @Test
    public void aTextProfileWithoutSitesEnablesNoAllocationMetric() throws Exception {
        // The regex removes everything from SITES BEGIN through SITES END and its newline, since
        // [\s\S]* matches across lines. The whole view then loses Objects by Class, Allocated
        // Objects, Allocated Bytes and Allocation Call Graph.
        ReportParser noSites = read(new StringReader(TIMES.replaceAll("SITES BEGIN[\\s\\S]*SITES END\n", "")), "nosites.txt", 0);
        assertEquals("Call Graph, Own CPU Call Graph, Method CPU, Exclusive CPU, Method Time, Exclusive Time, Net Method Time, "
                + "Time Outside Lock Contention, Lock Contention per CPU, Exclusive Time per Call, Call Rate, "
                + "Lock Contention per Call, CPU per Call, Threads, Thread Groups", enabled(new DirectAdapter(noSites)));
    }

    @Test
    public void inclusiveFiguresArePartitionedByExclusiveOnesAndCallers() {
        DirectAdapter all = new DirectAdapter(times);
        // Inclusive CPU: work and run each hold compute's 600 and parse's 300, and main holds its
        // own 100. Item.<init> only tops an allocation trace, so it gets 0.
        assertEquals("{demo.W.work=900, demo.W.run=900, demo.W.compute=600, demo.W.parse=300, demo.Main.main=100, demo.Item.<init>=0}",
                rows("Method CPU", all).toString());
        // each method's own CPU: together the whole profile's
        CountTable own = table("Exclusive CPU", all);
        // Row 0 is compute's own 600 of the 1000 total.
        assertEquals("600", own.formatCount(0));
        assertEquals(1000L, own.getTotal());
        // the contention of parse is taken out of its time
        assertEquals("100", rows("Net Method Time", all).get("demo.W.parse"));
        // In thread 1, trace 4 puts demo.Item's 100 objects under Item.<init>, parse and work, and
        // trace 2 puts char[]'s 30 under parse, work and run. So parse and work get 130 each and
        // run gets only 30.
        assertEquals("{demo.W.parse=130, demo.W.work=130, demo.Item.<init>=100, demo.W.run=30, demo.W.compute=0}",
                rows("Allocated Objects", new ElementAdapter(times, 1)).toString());
        // The whole-profile view keys allocations by class and uses the total objs column, 100 and
        // 30.
        assertEquals("{demo.Item=100, char[]=30}", rows("Allocated Objects", all).toString());
        // samples: 3 in work, 2 more in run, all under main
        assertEquals("{demo.Main.main()=5, demo.Main.run()=5, demo.Main.work()=3}", rows("Method CPU", new ElementAdapter(samples, 0)).toString());
        // their time: the samples times the sample interval (10 ms: 50 ms over 5 samples)
        assertEquals("{demo.Main.work()=30, demo.Main.run()=20, demo.Main.main()=0}", rows("Exclusive Time", new ElementAdapter(samples, 0)).toString());
        // All five samples are credited to thread worker of group grp, shown as grp.worker.
        assertEquals("{grp.worker=5}", rows("Threads", new DirectAdapter(samples)).toString());
    }

    @Test
    public void averagesShowTheirFiguresAndTheCallersOfARow() {
        DirectAdapter all = new DirectAdapter(times);
        // Each average divides CPU by the call count: parse 300 / 100 = 3.000 and compute 600 /
        // 300 = 2.000.
        assertEquals("{demo.W.parse 300 / 100=3.000, demo.W.compute 600 / 300=2.000}", rows("CPU per Call", all).toString());
        // Contention per call is parse's 200 ms over its 100 calls; compute has no contention.
        assertEquals("{demo.W.parse 200 / 100=2.000, demo.W.compute 0 / 300=0.000}", rows("Lock Contention per Call", all).toString());
        // Time outside contention over CPU for parse is 100 / 300 = 0.333.
        assertEquals("0.333", rows("Time Outside Lock Contention", all).get("demo.W.parse 100 / 300"));
        Stage perCall = (Stage) table("CPU per Call", all);
        assertTrue(perCall.isSelectable());
        // Row 1 is compute. Its callers series holds one row, work, carrying the same 600 / 300
        // average.
        SeriesData callers = perCall.buildSeries(1);
        assertEquals(1, callers.getRowCount());
        assertEquals("demo.W.work", callers.getKeyText(0, 0));
        assertEquals("2.000", callers.formatCount(0));
    }
}
