/*
 * Reads an HPROF text profile in one processLine call: after checking the header line it pulls
 * every further line itself through the TextReader, and readSections hands each line to a reader
 * for that section, which consumes lines up to the section's end. The maps fill as lines arrive,
 * and table rows look up traces and threads at the moment they are read, so a trace or THREAD
 * START that comes after a row referring to it is not used for that row. fillModel then aggregates
 * the graphs and copies the maps, in first-seen order, into the model's arrays.
 */
package com.hp.jmeter.binary;

import com.hp.b.a.model.Label;
import com.hp.b.a.model.LeafNode;
import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;
import com.hp.b.a.model.OwnerRef;
import com.hp.jmeter.report.ReportContext;
import com.hp.net.base.util.TextReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a text profile in the HPROF ASCII format ("JAVA PROFILE 1.0.1, created ...", as
 * written by -agentlib:hprof=cpu=samples|times,monitor=y,format=a) into a SummaryGraphData:
 * threads and thread groups (THREAD START/END), stack traces (TRACE), the CPU SAMPLES or CPU
 * TIME table, the MONITOR TIME table and the allocation SITES table. Each trace's figures
 * (samples, or milliseconds with the calls; contention; objects allocated) go to the whole
 * call graph, its thread's and its thread group's graph (Graph.addTrace...).
 */
final class TextProfileReader extends LineReader {
    /**
     * Groups: 1 the HPROF thread id, 2 the thread name, 3 the group name; the line must match as a
     * whole.
     */
    private static final Pattern THREAD_START =
        Pattern.compile("THREAD START \\(.*id = (\\d+), name=\"([^\"]*)\", group=\"([^\"]*)\"\\).*");
    /**
     * Group 2 is null when the header carries no "(thread=N)".
     */
    private static final Pattern TRACE = Pattern.compile("TRACE (\\d+):\\s*(?:\\(thread=(\\d+)\\))?.*");
    /**
     * The greedy ".*" takes the last "(total = N" of the line, e.g. "CPU SAMPLES BEGIN (total =
     * 1234) ..." gives 1234.
     */
    private static final Pattern TOTAL = Pattern.compile(".*\\(total = (\\d+)[^)]*\\).*");

    /** Default milliseconds between two CPU samples of the HPROF agent. */
    private static final int SAMPLE_INTERVAL = 10;

    private final SummaryGraphData model;
    private final TextReader in;
    /**
     * HPROF thread id (Integer) to Element; the first-seen order of this and the maps below
     * becomes the order of the model's arrays.
     */
    private final Map threads = new LinkedHashMap();
    private final Map groups = new LinkedHashMap();
    /**
     * Trace serial to its frames; traceThreads maps the same serial to the thread id from the
     * TRACE header.
     */
    private final Map traces = new LinkedHashMap();
    private final Map traceThreads = new LinkedHashMap();
    private final Map methods = new LinkedHashMap();
    private final Map types = new LinkedHashMap();
    private final Map packages = new LinkedHashMap();
    /**
     * Both tables merge rows of the same type and innermost method; live counts go to the first,
     * allocated counts to the second.
     */
    private final Metric liveSites = new Metric(true);
    private final Metric allocatedSites = new Metric(true);
    private final Graph graph = new Graph(0);
    private boolean cpuRead;
    /**
     * Milliseconds covered by the CPU table; also the end time of every thread.
     */
    private long duration;
    /**
     * Line numbers of the first and last table row seen, -1 until markData runs.
     */
    private int firstDataLine = -1;
    private int lastDataLine = -1;

    TextProfileReader(SummaryGraphData model, TextReader in, ReportContext monitor) {
        super(monitor);
        this.model = model;
        this.in = in;
    }

    @Override
    public boolean processLine(String line, int lineNumber, long position) {
        // The first line decides the format; nothing else is read when it fails.
        if (line == null || !line.startsWith("JAVA PROFILE")) {
            monitor.error("Line " + lineNumber + ": not an HPROF text profile");
            return false;
        }
        in.setStart(lineNumber);
        int created = line.indexOf("created ");
        // The 8 skips "created ", so parseHeader sees only the text after it; with no "created "
        // there is no clock and no min or max time.
        CalendarClock clock = created < 0 ? null : model.parseHeader(line.substring(created + 8));
        try {
            readSections();
        } catch (IOException e) {
            monitor.error("Line " + in.getLineNumber() + ": " + e.getMessage());
            return false;
        } catch (NumberFormatException e) {
            monitor.error("Line " + in.getLineNumber() + ": bad number " + e.getMessage());
            return false;
        }
        // Without a CPU table the model is left unfilled and the read fails.
        if (!cpuRead) {
            monitor.error("No CPU SAMPLES or CPU TIME table in the profile");
            return false;
        }
        fillModel(clock);
        finish(model);
        monitor.setStatus(model, "Read " + in.getLineNumber() + " lines");
        return true;
    }

    private void readSections() throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            Matcher m;
            // Lines matching no section start are skipped, so the file's other text costs nothing.
            if ((m = THREAD_START.matcher(line)).matches()) {
                startThread(Integer.parseInt(m.group(1)), m.group(2), m.group(3));
            } else if ((m = TRACE.matcher(line)).matches()) {
                readTrace(Integer.valueOf(m.group(1)), m.group(2));
            } else if (line.startsWith("CPU SAMPLES BEGIN")) {
                // total(line) is 0 when the BEGIN line has no "(total = N)", which makes every
                // time-based weight 0.
                readCpuTable(total(line), false);
            } else if (line.startsWith("CPU TIME (ms) BEGIN")) {
                readCpuTable(total(line), true);
            } else if (line.startsWith("MONITOR TIME BEGIN")) {
                readMonitorTable(total(line));
            } else if (line.startsWith("SITES BEGIN")) {
                readSites();
            }
        }
    }

    private static long total(String line) {
        Matcher m = TOTAL.matcher(line);
        return m.matches() ? Long.parseLong(m.group(1)) : 0L;
    }

    private void startThread(int id, String name, String groupName) {
        Band group = (Band) groups.get(groupName);
        if (group == null) {
            // A group's Band and graph are made with the first thread naming it.
            group = new Band(groupName, model);
            group.setGraph(new Graph(0));
            groups.put(groupName, group);
        }
        // The thread's number is the count of threads so far, so THREAD START lines number 0, 1,
        // 2... in file order.
        Element thread = new Element(threads.size(), name, group, 0L);
        thread.setGraph(new Graph(0));
        threads.put(Integer.valueOf(id), thread);
    }

    /** Reads the frames (tab-indented lines) of a trace, innermost first. */
    private void readTrace(Integer id, String thread) throws IOException {
        List frames = new ArrayList();
        String line;
        while ((line = in.readLine()) != null) {
            // The first line that is empty or not tab-indented ends the trace and is pushed back
            // so readSections sees it, e.g. the next TRACE header.
            if (line.length() == 0 || line.charAt(0) != '\t') {
                in.unread(line);
                break;
            }
            MethodKey method = method(line.trim());
            // "<empty>" frames are dropped, so a trace can end up with no frames at all.
            if (method != null) {
                frames.add(method);
            }
        }
        // A repeated serial replaces the earlier frames.
        traces.put(id, frames.toArray(new MethodKey[frames.size()]));
        if (thread != null) {
            traceThreads.put(id, Integer.valueOf(thread));
        }
    }

    /** The method of a frame "pkg.Class.method(File.java:123)"; null for "<empty>". */
    private MethodKey method(String frame) {
        int paren = frame.indexOf('(');
        String qualified = paren < 0 ? frame : frame.substring(0, paren);
        // E.g. "java.lang.Thread.run(Thread.java:745)" gives qualified "java.lang.Thread.run" and
        // location "Thread.java:745"; without "(" the location is null.
        String location = paren < 0 ? null : frame.substring(paren + 1, frame.endsWith(")") ? frame.length() - 1 : frame.length());
        if (qualified.length() == 0 || qualified.startsWith("<")) {
            return null;
        }
        // Keys are cached by qualified name only, so one method seen at several lines keeps the
        // location of its first frame.
        MethodKey key = (MethodKey) methods.get(qualified);
        if (key == null) {
            int dot = qualified.lastIndexOf('.');
            String name = dot < 0 ? qualified : qualified.substring(dot + 1);
            OwnerRef owner = dot < 0 ? null : (OwnerRef) type(qualified.substring(0, dot));
            key = new MethodKey(name, owner, name, null, location, false);
            methods.put(qualified, key);
        }
        return key;
    }

    /** The type of the given class name: a LeafNode for arrays, else an OwnerRef. */
    private Node type(String className) {
        Node type = (Node) types.get(className);
        if (type == null) {
            int dot = className.lastIndexOf('.');
            Label pkg = null;
            // A name with no dot, or a leading dot, gets no package; substring(dot + 1) is then
            // the whole name or the name after the dot.
            if (dot > 0) {
                String pkgName = className.substring(0, dot);
                pkg = (Label) packages.get(pkgName);
                if (pkg == null) {
                    pkg = new Label(pkgName);
                    packages.put(pkgName, pkg);
                }
            }
            String shortName = className.substring(dot + 1);
            // E.g. "java.lang.String[]" gives package "java.lang" and a LeafNode "String[]".
            type = shortName.endsWith("[]") ? (Node) new LeafNode(pkg, shortName) : new OwnerRef(pkg, shortName);
            types.put(className, type);
        }
        return type;
    }

    /** Reads "rank self accum count trace method" rows up to the END line. */
    private void readCpuTable(long total, boolean times) throws IOException {
        cpuRead = true;
        // Sample mode counts 10 ms per sample, so total 500 gives a duration of 5000 ms; in time
        // mode total is already milliseconds.
        graph.setSampleInterval(times ? 0f : SAMPLE_INTERVAL);
        duration = times ? total : total * SAMPLE_INTERVAL;
        model.setSeriesName(times ? "CPU TIME" : "CPU SAMPLES");
        model.setUnit(times ? "ms" : "samples");
        String line;
        // Any line starting with "CPU " ends the table, normally its END line, which is consumed
        // here.
        while ((line = in.readLine()) != null && !line.startsWith("CPU ")) {
            String[] cols = line.trim().split("\\s+");
            // Header rows fail the digit test; the length test comes first so empty lines never
            // reach charAt.
            if (cols.length < 6 || !Character.isDigit(cols[0].charAt(0))) {
                continue;
            }
            markData();
            long count = Long.parseLong(cols[3]);
            Integer trace = Integer.valueOf(cols[4]);
            long weight = count;
            long calls = 0L;
            if (times) {
                // E.g. self "12.50%" of 800 ms gives weight 100 ms, while the count column becomes
                // the number of calls.
                float share = Float.parseFloat(cols[1].replace("%", "")) / 100f;
                weight = (long) (share * total + 0.5f);
                calls = count;
            }
            MethodKey[] frames = (MethodKey[]) traces.get(trace);
            // A row whose trace is unknown or frameless is counted as dropped data and adds
            // nothing.
            if (frames == null || frames.length == 0) {
                graph.setDroppedData(true);
                continue;
            }
            Graph[] graphs = graphsOf(trace);
            for (int i = 0; i < graphs.length; i++) {
                if (times) {
                    graphs[i].addTrace(Graph.TIMES | Graph.CALLS, frames, weight, weight, calls);
                } else {
                    // Sample mode passes the count as weight, count times 10 as milliseconds, and
                    // the count again.
                    graphs[i].addTrace(Graph.SAMPLED, frames, weight, weight * SAMPLE_INTERVAL, weight);
                }
            }
        }
    }

    /** Reads the "rank self accum count trace monitor" rows of the contended monitors. */
    private void readMonitorTable(long total) throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.startsWith("MONITOR TIME END")) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length < 6 || !Character.isDigit(cols[0].charAt(0))) {
                continue;
            }
            markData();
            Integer trace = Integer.valueOf(cols[4]);
            MethodKey[] frames = (MethodKey[]) traces.get(trace);
            // Same rounding as the CPU time table: self share of total, plus 0.5 and truncated.
            long millis = (long) (Float.parseFloat(cols[1].replace("%", "")) / 100f * total + 0.5f);
            Graph[] graphs = graphsOf(trace);
            // Rows with an unknown or empty trace still count as data lines but add no contention.
            for (int i = 0; frames != null && frames.length > 0 && i < graphs.length; i++) {
                graphs[i].addContention(frames, millis);
            }
        }
    }

    /** The graphs a trace's figures go to: the whole profile's, its thread's and its group's. */
    private Graph[] graphsOf(Integer trace) {
        // With no "(thread=...)" the inner get gives null and LinkedHashMap.get(null) returns
        // null, so the figures go to the whole graph only, as for a thread id never started.
        Element thread = (Element) threads.get(traceThreads.get(trace));
        return thread == null ? new Graph[] { graph }
                : new Graph[] { graph, thread.getGraph(), thread.getBand().getGraph() };
    }

    /** Reads "rank self accum live-bytes live-objs alloc-bytes alloc-objs trace class" rows. */
    private void readSites() throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.startsWith("SITES END")) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length < 9 || !Character.isDigit(cols[0].charAt(0))) {
                continue;
            }
            markData();
            Node type = type(cols[8]);
            MethodKey[] frames = (MethodKey[]) traces.get(Integer.valueOf(cols[7]));
            // The site is charged to the innermost frame, or to no method when the trace is
            // unknown.
            MethodKey method = frames == null || frames.length == 0 ? null : frames[0];
            // Columns 3 and 4 are live bytes and objects, 5 and 6 allocated bytes and objects;
            // addSite takes the count before the bytes.
            liveSites.addSite(type, method, Long.parseLong(cols[4]), Long.parseLong(cols[3]));
            allocatedSites.addSite(type, method, Long.parseLong(cols[6]), Long.parseLong(cols[5]));
            Graph[] graphs = graphsOf(Integer.valueOf(cols[7]));
            // Graphs get the allocated object count, and only when the trace has a frame.
            for (int i = 0; method != null && i < graphs.length; i++) {
                graphs[i].addAllocation(frames, Long.parseLong(cols[6]));
            }
        }
    }

    private void markData() {
        if (firstDataLine < 0) {
            firstDataLine = in.getLineNumber();
        }
        lastDataLine = in.getLineNumber();
    }

    private void fillModel(CalendarClock clock) {
        // Aggregation comes after all rows are added, for the whole graph, each thread's and each
        // group's.
        graph.aggregate();
        model.report = graph;
        for (Iterator it = threads.values().iterator(); it.hasNext();) {
            ((Element) it.next()).setEndTime(duration);
        }
        // rules and bands stay null rather than empty when the profile names no threads.
        model.rules = threads.isEmpty() ? null : (Element[]) threads.values().toArray(new Element[threads.size()]);
        for (int i = 0; model.rules != null && i < model.rules.length; i++) {
            model.rules[i].getGraph().aggregate();
        }
        model.bands = groups.isEmpty() ? null : (Band[]) groups.values().toArray(new Band[groups.size()]);
        for (int i = 0; model.bands != null && i < model.bands.length; i++) {
            model.bands[i].index = i;
            model.bands[i].getGraph().aggregate();
        }
        model.matches = (MethodKey[]) methods.values().toArray(new MethodKey[methods.size()]);
        for (int i = 0; i < model.matches.length; i++) {
            model.matches[i].index = i;
        }
        model.values = (Node[]) types.values().toArray(new Node[types.size()]);
        model.fields = (Label[]) packages.values().toArray(new Label[packages.size()]);
        // A site table is handed on only when it holds at least one row.
        model.primary = liveSites.getSiteCount() > 0 ? liveSites : null;
        model.tertiary = allocatedSites.getSiteCount() > 0 ? allocatedSites : null;
        model.hasData = true;
        model.startTime = duration;
        model.label = clock == null ? "" : clock.toString();
        model.description = model.getTitle();
        model.rowCount = in.getLineNumber();
        model.colCount = model.matches.length;
        model.start = firstDataLine;
        model.end = lastDataLine;
        // The time range runs from the header's clock over the CPU table's duration.
        if (clock != null) {
            model.setMinTime(clock.getTime());
            model.setMaxTime(clock.getTime() + duration);
        }
        model.resolveStatus();
        model.updateSummary();
    }
}
