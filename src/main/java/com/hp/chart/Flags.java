package com.hp.chart;

import com.hp.base.core.io.CompressedFiles;
import com.hp.b.a.model.CodedException;
import com.hp.chart.data.DataPoint;
import com.hp.chart.listener.ModelSubscription;
import com.hp.net.Application;
import com.hp.ui.main.MainFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * The figures of one garbage collection log: it reads the log with LogParser, keeps the
 * records, and computes what the GC data window shows: the collections and pauses by kind,
 * the heap and its spaces before and after the collections, the share of the run spent in
 * them. A log that is not complete (the JVM may still write it) is read again by recalculate
 * when its file has grown; the subscriptions are then told. The static flags stay false; the
 * classes of this package that read them take another path when one is set.
 */
public class Flags {
    public static boolean bypass;
    public static boolean skipChecks;

    private static final double MB = 1048576.0;
    /**
     * These kinds count as Full GCs: in fullCount, in fullPause and as span kind 1.
     */
    private static final int[] FULL = { 13, 16, 17, 32 };

    private final File file;
    // the kinds of collection the charts leave out
    private final boolean[] hidden = new boolean[33];
    /**
     * A copy-on-write list, so recalculate can tell the subscriptions while others subscribe or
     * leave.
     */
    private final List subscriptions = new CopyOnWriteArrayList();
    private List records = Collections.EMPTY_LIST;
    /**
     * -1 until a read finds records. No file length equals it, so recalculate reads such a log.
     */
    private long length = -1;
    private String vm;
    private String problem;
    private boolean complete;
    private boolean metaspace;
    private Date date;

    private final int[] counts = new int[33];
    private final double[] pauses = new double[33];
    private final double[] longest = new double[33];
    private final double[] reclaimed = new double[33];
    // before, after and capacity of the heap, the old generation and the permanent generation
    private final SeriesStats[][] areas = new SeriesStats[3][3];
    private int count, fullCount, cycles;
    private double elapsed, pauseTotal, fullPause, systemPause, firstTime, lastTime;
    private Object[][] pauseRows, heapRows, figureRows, collectionRows, memoryRows;

    Flags(File file) {
        this.file = file;
    }

    /**
     * Reads the log; the lines it cannot read are told to the context once, with the first of
     * them. @return false when the log holds no garbage collection
     */
    boolean read(BufferedReader reader, com.hp.jmeter.report.ReportContext context) throws IOException {
        // The length is taken before reading. What the JVM appends meanwhile makes the length
        // differ, and it is read on the next recalculate.
        long size = file.length();
        LogParser parser = new LogParser();
        String line;
        String header = null;
        String unread = null;
        int unreadCount = 0;
        int number = 0;
        while ((line = reader.readLine()) != null) {
            number++;
            if (number == 1 && line.startsWith("Java HotSpot")) {
                // The header is the text before " for "; a first line without " for " gives an
                // empty header.
                header = line.substring(0, Math.max(line.indexOf(" for "), 0));
            }
            String problem = null;
            try {
                if (!parser.parseLine(line, number)) {
                    problem = line;
                }
            } catch (CodedException e) {
                problem = e.getDetail();
            } catch (RuntimeException e) {
                problem = line;
            }
            // Every unreadable line is counted, but only the first is kept as text.
            if (problem != null && unreadCount++ == 0) {
                unread = "line " + number + ": " + problem;
            }
        }
        try {
            // The empty line closes a record still open at the end of the input.
            parser.parseLine("", number + 1);
        } catch (CodedException e) {
            // an empty line only closes the record of a heap block
        }
        List merged = parser.mergeRecords();
        String lost = unreadCount == 0 ? null : unreadCount + " line(s) could not be read, the first is " + unread;
        if (lost != null) {
            context.error(file.getPath() + ": " + lost);
        }
        // A read with no records changes nothing: the old figures and length stay, so recalculate
        // tries again while the file's length differs.
        if (merged.isEmpty()) {
            return false;
        }
        // All fields change under one lock, with compute inside it, so the synchronized getters
        // never mix the figures of two reads.
        synchronized (this) {
            length = size;
            records = merged;
            vm = header;
            problem = lost;
            complete = parser.isComplete();
            metaspace = StatsRecord.hasMetaspace();
            compute();
        }
        return true;
    }

    /** Reads the log again if its file has grown since; the subscriptions are told of the new figures. */
    public void recalculate() {
        // A complete log is never read again. Any change of length, shrinking too, rereads the
        // whole file.
        if (complete || file.length() == length) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            if (CompressedFiles.isCompressed(file)) {
                in = new GZIPInputStream(in);
            }
            // ISO-8859-1 maps every byte to a character, so no byte of the log fails to decode.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"))) {
                // When the read finds no records, or on the I/O error below, the subscriptions are
                // not told.
                if (!read(reader, MainFrame.getEngine())) {
                    return;
                }
            }
        } catch (IOException e) {
            MainFrame.getEngine().error(file.getPath() + ": " + e.getMessage());
            return;
        }
        // The subscriptions are told outside the lock, after the new figures are in place.
        for (Object subscription : subscriptions) {
            ((ModelSubscription) subscription).modelChanged();
        }
    }

    public void addSubscription(ModelSubscription subscription) {
        subscriptions.add(subscription);
    }

    public void removeSubscription(ModelSubscription subscription) {
        subscriptions.remove(subscription);
    }

    /** The records read, a GC followed by the Full GC it gave way to counting as one. */
    public synchronized List getRecords() {
        return records;
    }

    /** A log without the JVM's closing marks may still grow. */
    /** True when the log is of Java 8 or later, whose JVM has a metaspace instead of a permanent generation. */
    public boolean hasMetaspace() {
        return metaspace;
    }

    public boolean isRefreshable() {
        return !complete;
    }

    /** The JVM named in the log's header, or null. */
    public String getVm() {
        return vm;
    }

    /** What could not be read in the log, or null. */
    public String getProblem() {
        return problem;
    }

    public boolean hasDate() {
        return date != null;
    }

    /** When the log's first record was written, from its date stamp. */
    public Date getDate() {
        return date;
    }

    public String getTitleSuffix() {
        return vm == null ? "" : " - " + vm;
    }

    /** How long the JVM had run at the end of the log's last record (seconds). */
    public synchronized double getTotal() {
        return elapsed;
    }

    /** The time all pauses took (seconds). */
    public synchronized double getPauseTime() {
        return pauseTotal;
    }

    /** The time the collections System.gc() asked for took. */
    public synchronized double getSystemGcTime() {
        return systemPause;
    }

    /** The time the Full GCs took. */
    public synchronized double getFullGcTime() {
        return fullPause;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized int getFullCount() {
        return fullCount;
    }

    /** Rows of the pauses by kind of collection: headings, then one row a kind, then all. */
    public synchronized Object[][] getPauseRows() {
        return pauseRows;
    }

    /** Rows of the heap and its spaces: headings, then one row a space the log gives. */
    public synchronized Object[][] getHeapRows() {
        return heapRows;
    }

    /** Rows of name/value pairs of the overall figures (the first row is not shown). */
    public synchronized Object[][] getFigureRows() {
        return figureRows;
    }

    /** Rows of name/value pairs of the collections and pauses (the first row is not shown). */
    public synchronized Object[][] getCollectionRows() {
        return collectionRows;
    }

    /** Rows of name/value pairs of the memory figures (the first row is not shown). */
    public synchronized Object[][] getMemoryRows() {
        return memoryRows;
    }

    /** The lines the data tree shows under the log. */
    public synchronized String[] getDetails() {
        List lines = new ArrayList();
        lines.add("GC log" + (vm == null ? "" : ", " + vm));
        lines.add("File: " + file.getPath());
        lines.add("Collections: " + count + " (" + fullCount + " Full GC)");
        lines.add("Pauses: " + seconds(pauseTotal) + " s in " + seconds(elapsed) + " s (" + percent(pauseTotal, elapsed) + ")");
        // In an English locale this gives "Pauses: 1.500 s in 120.000 s (1.25%)".
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    /** The log has collections for the charts to plot. */
    public synchronized boolean isEnabled() {
        return count > 0;
    }

    /** Whether the charts plot the collections of a kind (an index of ChartMarkers). */
    public boolean isShown(int type) {
        return !hidden[type];
    }

    public void setShown(int type, boolean shown) {
        hidden[type] = !shown;
    }

    /** The kinds of collection the log holds. */
    public synchronized int[] getKinds() {
        int n = 0;
        int[] kinds = new int[counts.length];
        for (int type = 0; type < counts.length; type++) {
            if (counts[type] > 0) {
                kinds[n++] = type;
            }
        }
        // Kinds come in ascending order.
        return java.util.Arrays.copyOf(kinds, n);
    }

    /** The log gives the heap's sizes: its charts can be drawn. */
    public synchronized boolean isBasicEnabled() {
        // areas[0][1] holds the heap after GC; its count is the number of records that gave that
        // figure.
        return areas[0][1].count > 0;
    }

    /** The log has collections to compare with the other logs of its JVM. */
    public synchronized boolean isComparisonEnabled() {
        return count > 0;
    }

    /** Collections of more than one kind: the charts can leave some kinds out. */
    public boolean isFilterEnabled() {
        return getKinds().length > 1;
    }

    /** More than one collection: a chart has a range to zoom into. */
    public synchronized boolean isNavigationEnabled() {
        return count > 1;
    }

    /** The figures of spans of the run (metrics 36-62) need more than one collection. */
    public synchronized boolean isExtended() {
        return count > 1;
    }

    /**
     * The kinds of collection as metrics of their own (63 and up: the pauses of that kind): the
     * metric, then the kind's row of the pauses by kind.
     */
    public synchronized Object[][] getExtraEntries() {
        int[] kinds = getKinds();
        Object[][] rows = new Object[kinds.length][];
        for (int i = 0; i < kinds.length; i++) {
            int type = kinds[i];
            // The metric is 63 + type. counts[type] is above zero for every kind returned, so the
            // average never divides by zero.
            rows[i] = new Object[] { Integer.valueOf(63 + type), ChartMarkers.kindNames[type], integer(counts[type]),
                    seconds(pauses[type]), seconds(pauses[type] / counts[type]), seconds(longest[type]), megabytes(reclaimed[type]) };
        }
        return rows;
    }

    /** The pauses of the collections of the kind metric - 63, along the run. */
    public synchronized List getExtendedPoints(int metric) {
        List points = new ArrayList();
        for (Object item : records) {
            StatsRecord record = (StatsRecord) item;
            // Goes by type alone: hidden kinds and concurrent phases of that kind are included. A
            // negative duration is plotted as 0.
            if (record.getType() == metric - 63) {
                points.add(new DataPoint(record.getTime(), Math.max(0, record.getDuration())));
            }
        }
        return points;
    }

    /**
     * A metric of StringTable along the run: x the time (seconds since the start), y the metric
     * in its unit, for each collection of the kinds shown (1-34; 19 for each concurrent phase),
     * or for each of up to 20 spans of the run (35-62, at the span's end). A figure the log does
     * not give has no point.
     */
    public synchronized List getPoints(int metric) {
        // Metrics 35 and up are figures of spans, not of single collections.
        if (metric >= 35) {
            return getSpanPoints(metric);
        }
        List points = new ArrayList();
        // Metric 19 plots the concurrent phases; every other metric plots the stop-the-world
        // collections.
        List shown = getShown(metric == 19);
        double pause = 0, freedAll = 0, allocated = 0;
        StatsRecord previous = null;
        for (int i = 0; i < shown.size(); i++) {
            StatsRecord r = (StatsRecord) shown.get(i);
            StatsRecord next = i + 1 < shown.size() ? (StatsRecord) shown.get(i + 1) : null;
            double time = r.getTime();
            double duration = Math.max(0, r.getDuration());
            // NaN when either heap figure is missing, because size turns a negative count into
            // NaN.
            double freed = size(r.getUsedBefore()) - size(r.getUsedAfter());
            // Allocation since the previous collection is the heap used now before GC minus the
            // heap left after the previous one. The first record counts from 0.
            double fresh = size(r.getUsedBefore()) - (previous == null ? 0 : size(previous.getUsedAfter()));
            double young = size(r.getSpaceUsedBefore()) - size(r.getSpaceUsedAfter());
            pause += duration;
            freedAll += Double.isNaN(freed) ? 0 : freed;
            // The running sums skip missing figures. A negative allocation (heap after the
            // previous GC above heap now) adds nothing.
            allocated += Double.isNaN(fresh) ? 0 : Math.max(0, fresh);
            // Indexed by metric, 0 to 34. Index 3 is the share of the run spent paused so far: 2 s
            // of pauses by the end of a 1 s pause at 99 s gives 100 * 2 / 100 = 2%. Index 6 is NaN
            // for type 4, whose heap figures are no heap after GC.
            double[] values = { r.getType(), time, duration, 100 * pause / (time + duration), size(r.getUsedBefore()), i + 1,
                    r.getType() == 4 ? Double.NaN : size(r.getUsedAfter()), size(r.getCapacity()), size(r.getSpaceUsedBefore()), size(r.getSpaceUsedAfter()),
                    size(r.getSpaceSize()), size(r.getAltSpaceUsedBefore()), size(r.getAltSpaceUsedAfter()), size(r.getAltSpaceSize()),
                    size(r.getTotalUsedBefore()), size(r.getTotalUsedAfter()), size(r.getTotalSize()), freed,
                    previous == null ? Double.NaN : time - previous.getTime(), duration,
                    previous == null ? Double.NaN : time - previous.getTime() - Math.max(0, previous.getDuration()),
                    next == null ? Double.NaN : next.getTime() - time - duration, young - freed,
                    previous == null ? Double.NaN : fresh / (time - previous.getTime()), size(r.getRegionUsedBefore()),
                    size(r.getRegionUsedAfter()), size(r.getRegionSize()), size(r.getAltRegionUsedBefore()),
                    size(r.getAltRegionUsedAfter()), size(r.getAltRegionSize()), r.getType(), pause, freedAll, allocated, young };
            // add drops NaN and infinite values, so a figure the log lacks gives no point. So does
            // a rate between two records with the same time.
            add(points, time, values[metric] / StringTable.getWeight(metric));
            previous = r;
        }
        return points;
    }

    private List getSpanPoints(int metric) {
        List points = new ArrayList();
        List shown = getShown(false);
        List cycles = getShown(true);
        if (shown.isEmpty()) {
            return points;
        }
        double start = ((StatsRecord) shown.get(0)).getTime();
        // At most 20 spans, and never more than the records shown. The floor on the width keeps it
        // nonzero when all records share one time. For example, a first record at 10 s, a run
        // ending at 110 s and 50 records give 20 spans of 5 s.
        int spans = Math.min(20, shown.size());
        double width = Math.max(elapsed - start, 0.001) / spans;
        // scavenges, Full GCs, System.gc() calls, CMS cycles, promotion failures since the start
        int[] total = new int[5];
        int next = 0, nextCycle = 0;
        for (int span = 1; span <= spans; span++) {
            double end = start + span * width;
            int n = 0, over = 0, cycleCount = 0, afterCount = 0, freedCount = 0, promotedCount = 0;
            int[] kind = new int[3];
            double[] kindPause = new double[3], kindLongest = new double[3];
            double pause = 0, longestPause = 0, afterSum = 0, afterPeak = Double.NaN, fullAfter = Double.NaN, freedSum = 0, promotedSum = 0;
            // A span takes the records timed before its end, and the last span takes all that
            // remain, so none is lost to rounding. next carries over, so each record falls in
            // exactly one span.
            for (; next < shown.size() && (span == spans || ((StatsRecord) shown.get(next)).getTime() < end); next++) {
                StatsRecord r = (StatsRecord) shown.get(next);
                int type = r.getType();
                double duration = Math.max(0, r.getDuration());
                // k is 1 for a Full GC, 2 for types 4 and 5, and 0 for the rest.
                int k = isFull(type) ? 1 : type == 4 || type == 5 ? 2 : 0;
                n++;
                kind[k]++;
                pause += duration;
                kindPause[k] += duration;
                longestPause = Math.max(longestPause, duration);
                kindLongest[k] = Math.max(kindLongest[k], duration);
                over += duration > 1 ? 1 : 0;
                total[0] += k == 0 ? 1 : 0;
                total[1] += k == 1 ? 1 : 0;
                total[2] += type == 16 ? 1 : 0;
                total[4] += type == 1 ? 1 : 0;
                double after = type == 4 ? Double.NaN : size(r.getUsedAfter());
                double freed = size(r.getUsedBefore()) - size(r.getUsedAfter());
                // Promoted is what left the young space minus what left the heap; it is only
                // summed for k 0.
                double promoted = size(r.getSpaceUsedBefore()) - size(r.getSpaceUsedAfter()) - freed;
                if (!Double.isNaN(after)) {
                    afterCount++;
                    afterSum += after;
                    afterPeak = Double.isNaN(afterPeak) ? after : Math.max(afterPeak, after);
                    // fullAfter ends as the heap after the span's last Full GC, or NaN when the
                    // span has none.
                    fullAfter = k == 1 ? after : fullAfter;
                }
                if (!Double.isNaN(freed)) {
                    freedCount++;
                    freedSum += freed;
                }
                if (k == 0 && !Double.isNaN(promoted)) {
                    promotedCount++;
                    promotedSum += promoted;
                }
            }
            for (; nextCycle < cycles.size() && (span == spans || ((StatsRecord) cycles.get(nextCycle)).getTime() < end); nextCycle++) {
                // Only type 7 phases count as cycles.
                cycleCount += ((StatsRecord) cycles.get(nextCycle)).getType() == 7 ? 1 : 0;
            }
            total[3] += cycleCount;
            // Indexed by metric - 35 (35 to 62). The totals at 1-5 run on from span to span; the
            // rest are the span's own. An empty divisor gives NaN or infinity, which add drops.
            // Sizes are in MB, freed and promoted in KB, pauses in ms. The last two are per
            // minute: 6 collections in a 30 s span give 60 * 6 / 30 = 12.
            double[] values = { pause, total[0], total[1], total[2], total[3], total[4],
                    pause > 0 ? 100 * kindPause[1] / pause : Double.NaN, fullAfter / MB, n, 1000 * pause / n,
                    n > 0 ? 1000 * longestPause : Double.NaN, over, 1000 * kindPause[0] / kind[0], 1000 * kindPause[1] / kind[1],
                    kind[0] > 0 ? 1000 * kindLongest[0] : Double.NaN, kind[1] > 0 ? 1000 * kindLongest[1] : Double.NaN,
                    1000 * kindPause[2] / kind[2], kind[0], kind[1], cycleCount, afterSum / afterCount / MB, afterPeak / MB,
                    freedSum / freedCount / 1024, promotedSum / promotedCount / 1024, 100 * kindPause[0] / width,
                    100 * kindPause[1] / width, 60 * n / width, 60 * pause / width };
            add(points, end, values[metric - 35]);
        }
        return points;
    }

    // the collections of the kinds shown, or the concurrent phases of CMS cycles
    private List getShown(boolean concurrent) {
        List shown = new ArrayList();
        for (Object item : records) {
            int type = ((StatsRecord) item).getType();
            // Types 6, 7 and 31 are the concurrent phases. A hidden kind is left out either way.
            if ((type == 6 || type == 7 || type == 31) == concurrent && !hidden[type]) {
                shown.add(item);
            }
        }
        return shown;
    }

    private static double size(long bytes) {
        // A negative count means the log did not give the figure. NaN carries through the
        // arithmetic, so the figures derived from it drop out too.
        return bytes < 0 ? Double.NaN : bytes;
    }

    private static void add(List points, double x, double y) {
        if (!Double.isNaN(y) && !Double.isInfinite(y)) {
            points.add(new DataPoint(x, y));
        }
    }

    @Override
    public String toString() {
        return file.getName();
    }

    private void compute() {
        // compute runs on every read that finds records, so all sums start again.
        java.util.Arrays.fill(counts, 0);
        java.util.Arrays.fill(pauses, 0);
        java.util.Arrays.fill(longest, 0);
        java.util.Arrays.fill(reclaimed, 0);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                areas[i][j] = new SeriesStats("");
            }
        }
        count = fullCount = cycles = 0;
        elapsed = pauseTotal = fullPause = systemPause = 0;
        // -1 marks that no collection has been seen yet.
        firstTime = -1;
        date = null;
        for (Object item : records) {
            StatsRecord record = (StatsRecord) item;
            int type = record.getType();
            double duration = Math.max(0, record.getDuration());
            // Taken before the concurrent phases are skipped, so the run's end includes them.
            elapsed = Math.max(elapsed, record.getTime() + duration);
            // The first labelled record whose stamp parses gives the date. A stamp that does not
            // parse leaves the next labelled record to try.
            if (date == null && record.getLabel() != null && record.getLabel().length() > 0) {
                date = parseDate(record.getLabel());
            }
            if (type == 6 || type == 7 || type == 31) {
                // Type 31 is skipped as a phase but not counted as a cycle.
                cycles += type == 31 ? 0 : 1;
                continue;
            }
            if (firstTime < 0) {
                firstTime = record.getTime();
            }
            lastTime = record.getTime();
            count++;
            counts[type]++;
            pauses[type] += duration;
            pauseTotal += duration;
            longest[type] = Math.max(longest[type], duration);
            if (isFull(type)) {
                fullCount++;
                fullPause += duration;
            }
            if (type == 16) {
                systemPause += duration;
            }
            // Reclaimed counts only the records that give both heap figures.
            if (record.getUsedBefore() >= 0 && record.getUsedAfter() >= 0) {
                reclaimed[type] += record.getUsedBefore() - record.getUsedAfter();
            }
            if (type != 4) { // a CMS pause collects nothing: its heap figures are no heap after GC
                add(areas[0], record.getUsedBefore(), record.getUsedAfter(), record.getCapacity());
            }
            add(areas[1], record.getAltSpaceUsedBefore(), record.getAltSpaceUsedAfter(), record.getAltSpaceSize());
            add(areas[2], record.getTotalUsedBefore(), record.getTotalUsedAfter(), record.getTotalSize());
        }
        buildRows();
    }

    private static boolean isFull(int type) {
        for (int full : FULL) {
            if (full == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Before, after and capacity are each counted only when not negative, so each has its own
     * count and average.
     */
    private static void add(SeriesStats[] area, long before, long after, long capacity) {
        long[] values = { before, after, capacity };
        for (int i = 0; i < 3; i++) {
            if (values[i] >= 0) {
                SeriesStats stats = area[i];
                stats.count++;
                stats.total += values[i];
                stats.maximum = Math.max(stats.maximum, values[i]);
                stats.average = stats.total / stats.count;
            }
        }
    }

    private void buildRows() {
        List rows = new ArrayList();
        rows.add(new Object[] { "Kind of collection", "Count", "Pauses (s)", "Average pause (s)", "Longest pause (s)", "Reclaimed (MB)" });
        double all = 0;
        double longestAll = 0;
        for (int type = 0; type < counts.length; type++) {
            if (counts[type] > 0) {
                String name = ChartMarkers.kindNames[type];
                rows.add(new Object[] { new CellValue(name, HexColors.parseColor(ChartMarkers.kindColors[type]), false, name),
                        integer(counts[type]), seconds(pauses[type]), seconds(pauses[type] / counts[type]),
                        seconds(longest[type]), megabytes(reclaimed[type]) });
                all += reclaimed[type];
                longestAll = Math.max(longestAll, longest[type]);
            }
        }
        rows.add(new Object[] { new CellValue("All collections", null, true, null), integer(count), seconds(pauseTotal),
                seconds(count == 0 ? 0 : pauseTotal / count), seconds(longestAll), megabytes(all) });
        pauseRows = (Object[][]) rows.toArray(new Object[rows.size()][]);

        rows = new ArrayList();
        rows.add(new Object[] { "Space", "Largest capacity (MB)", "Peak used", "Average before GC (MB)", "Average after GC (MB)", "Peak after GC (MB)" });
        String[] names = { "Heap", "Old generation", metaspace ? "Metaspace" : "Permanent generation" };
        for (int i = 0; i < 3; i++) {
            SeriesStats[] area = areas[i];
            // A space gets a row only when some record gave its size after GC.
            if (area[1].count > 0) {
                // Peak used is the peak after GC over the largest capacity: 300 MB of 512 MB shows
                // 58.59%.
                rows.add(new Object[] { names[i], megabytes(area[2].maximum), percent(area[1].maximum, area[2].maximum),
                        area[0].count == 0 ? "" : megabytes(area[0].average), megabytes(area[1].average), megabytes(area[1].maximum) });
            }
        }
        heapRows = (Object[][]) rows.toArray(new Object[rows.size()][]);

        // The mean gap between collections: first at 10 s, last at 70 s and 4 collections give (70
        // - 10) / 3 = 20 s.
        double interval = count > 1 ? (lastTime - firstTime) / (count - 1) : 0;
        figureRows = new Object[][] { { "", "", "", "" },
                { "Time in GC", percent(pauseTotal, elapsed), "Run time (s)", seconds(elapsed) },
                { "Collections", integer(count), "Full GCs", integer(fullCount) },
                { "Average interval (s)", seconds(interval), "Reclaimed per second (MB)", megabytes(elapsed > 0 ? all / elapsed : 0) } };
        collectionRows = new Object[][] { { "", "", "", "" },
                { "Collections", integer(count), "Full GCs", integer(fullCount) },
                { "System.gc() calls", integer(counts[16]), "Concurrent cycles", integer(cycles) },
                { "Pauses (s)", seconds(pauseTotal), "Full GC pauses (s)", seconds(fullPause) },
                { "Average pause (s)", seconds(count == 0 ? 0 : pauseTotal / count), "Longest pause (s)", seconds(longestAll) },
                { "Time in GC", percent(pauseTotal, elapsed), "Run time (s)", seconds(elapsed) } };
        memoryRows = new Object[][] { { "", "", "", "" },
                { "Heap capacity (MB)", megabytes(areas[0][2].maximum), "Peak heap after GC (MB)", megabytes(areas[0][1].maximum) },
                { "Average heap before GC (MB)", megabytes(areas[0][0].average), "Average heap after GC (MB)", megabytes(areas[0][1].average) },
                { "Reclaimed (MB)", megabytes(all), "Reclaimed per collection (MB)", megabytes(count == 0 ? 0 : all / count) },
                { "First collection at (s)", seconds(Math.max(firstTime, 0)), "Last collection at (s)", seconds(lastTime) } };
    }

    private static Date parseDate(String stamp) {
        try {
            // A comma before the fraction becomes a dot, so both forms of the stamp parse. A stamp
            // that does not parse gives null.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(stamp.replace(',', '.'));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(double value, int digits) {
        // Formats in the application's locale, with a new formatter on each call.
        NumberFormat format = NumberFormat.getNumberInstance(Application.getLocale());
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format.format(value);
    }

    private static String integer(int value) {
        return format(value, 0);
    }

    private static String seconds(double value) {
        return format(value, 3);
    }

    private static String megabytes(double bytes) {
        return format(bytes / MB, 1);
    }

    private static String percent(double part, double whole) {
        // A whole of zero or less shows 0% rather than dividing by zero.
        return format(whole > 0 ? 100 * part / whole : 0, 2) + "%";
    }
}
