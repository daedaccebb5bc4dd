package com.hp.chart;

import com.hp.base.core.io.CompressedFiles;
import com.hp.b.a.model.CodedException;
import com.hp.chart.listener.ModelSubscription;
import com.hp.net.LogFactory;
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
 * when its file has grown; the subscriptions are then told. The static flags are the
 * obfuscator's opaque flags and stay false.
 */
public class Flags {
    public static boolean bypass;
    public static boolean skipChecks;

    private static final double MB = 1048576.0;
    private static final int[] FULL = { 13, 16, 17, 32 };

    private final File file;
    private final List subscriptions = new CopyOnWriteArrayList();
    private List records = Collections.EMPTY_LIST;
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
    private Object[][] propertyData, attributeData, columnData, detailRows, detailColumns;

    Flags(File file) {
        this.file = file;
    }

    /**
     * Reads the log; the lines it cannot read are told to the context once, with the first of
     * them. @return false when the log holds no garbage collection
     */
    boolean read(BufferedReader reader, com.hp.jmeter.report.ReportContext context) throws IOException {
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
            if (problem != null && unreadCount++ == 0) {
                unread = "line " + number + ": " + problem;
            }
        }
        try {
            parser.parseLine("", number + 1);
        } catch (CodedException e) {
            // an empty line only closes the record of a heap block
        }
        List merged = parser.mergeRecords();
        String lost = unreadCount == 0 ? null : unreadCount + " line(s) could not be read, the first is " + unread;
        if (lost != null) {
            context.error(file.getPath() + ": " + lost);
        }
        if (merged.isEmpty()) {
            return false;
        }
        synchronized (this) {
            length = size;
            records = merged;
            vm = header;
            problem = lost;
            complete = parser.isComplete();
            metaspace = StatsRecord.isVerbose();
            compute();
        }
        return true;
    }

    /** Reads the log again if its file has grown since; the subscriptions are told of the new figures. */
    public void recalculate() {
        if (complete || file.length() == length) {
            return;
        }
        try {
            InputStream in = new FileInputStream(file);
            if (CompressedFiles.isCompressed(file)) {
                in = new GZIPInputStream(in);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"))) {
                if (!read(reader, MainFrame.getEngine())) {
                    return;
                }
            }
        } catch (IOException e) {
            MainFrame.getEngine().error(file.getPath() + ": " + e.getMessage());
            return;
        }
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
    public synchronized double getFirstValue() {
        return pauseTotal;
    }

    /** The time the collections System.gc() asked for took. */
    public synchronized double getSecondValue() {
        return systemPause;
    }

    /** The time the Full GCs took. */
    public synchronized double getThirdValue() {
        return fullPause;
    }

    public synchronized int getCount() {
        return count;
    }

    public synchronized int getFullCount() {
        return fullCount;
    }

    /** Rows of the pauses by kind of collection: headings, then one row a kind, then all. */
    public synchronized Object[][] getPropertyData() {
        return propertyData;
    }

    /** Rows of the heap and its spaces: headings, then one row a space the log gives. */
    public synchronized Object[][] getAttributeData() {
        return attributeData;
    }

    /** Rows of name/value pairs of the overall figures (the first row is not shown). */
    public synchronized Object[][] getColumnData() {
        return columnData;
    }

    /** Rows of name/value pairs of the collections and pauses (the first row is not shown). */
    public synchronized Object[][] getDetailRows() {
        return detailRows;
    }

    /** Rows of name/value pairs of the memory figures (the first row is not shown). */
    public synchronized Object[][] getDetailColumns() {
        return detailColumns;
    }

    /** The lines the data tree shows under the log. */
    public synchronized String[] getDetails() {
        List lines = new ArrayList();
        lines.add("GC log" + (vm == null ? "" : ", " + vm));
        lines.add("File: " + file.getPath());
        lines.add("Collections: " + count + " (" + fullCount + " Full GC)");
        lines.add("Pauses: " + seconds(pauseTotal) + " s in " + seconds(elapsed) + " s (" + percent(pauseTotal, elapsed) + ")");
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    @Override
    public String toString() {
        return file.getName();
    }

    private void compute() {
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
        firstTime = -1;
        date = null;
        for (Object item : records) {
            StatsRecord record = (StatsRecord) item;
            int type = record.getType();
            double duration = Math.max(0, record.getDuration());
            elapsed = Math.max(elapsed, record.getTime() + duration);
            if (date == null && record.getLabel() != null && record.getLabel().length() > 0) {
                date = parseDate(record.getLabel());
            }
            if (type == 6 || type == 7 || type == 31) {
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
            if (record.getStartOffset() >= 0 && record.getFirstSize() >= 0) {
                reclaimed[type] += record.getStartOffset() - record.getFirstSize();
            }
            add(areas[0], record.getStartOffset(), record.getFirstSize(), record.getLastSize());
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
                String name = ChartMarkers.encodedNames[type];
                rows.add(new Object[] { new CellValue(name, HexColors.parseColor(ChartMarkers.encodedLabels[type]), false, name),
                        integer(counts[type]), seconds(pauses[type]), seconds(pauses[type] / counts[type]),
                        seconds(longest[type]), megabytes(reclaimed[type]) });
                all += reclaimed[type];
                longestAll = Math.max(longestAll, longest[type]);
            }
        }
        rows.add(new Object[] { new CellValue("All collections", null, true, null), integer(count), seconds(pauseTotal),
                seconds(count == 0 ? 0 : pauseTotal / count), seconds(longestAll), megabytes(all) });
        propertyData = (Object[][]) rows.toArray(new Object[rows.size()][]);

        rows = new ArrayList();
        rows.add(new Object[] { "Space", "Largest capacity (MB)", "Peak used", "Average before GC (MB)", "Average after GC (MB)", "Peak after GC (MB)" });
        String[] names = { "Heap", "Old generation", metaspace ? "Metaspace" : "Permanent generation" };
        for (int i = 0; i < 3; i++) {
            SeriesStats[] area = areas[i];
            if (area[1].count > 0) {
                rows.add(new Object[] { names[i], megabytes(area[2].maximum), percent(area[1].maximum, area[2].maximum),
                        area[0].count == 0 ? "" : megabytes(area[0].average), megabytes(area[1].average), megabytes(area[1].maximum) });
            }
        }
        attributeData = (Object[][]) rows.toArray(new Object[rows.size()][]);

        double interval = count > 1 ? (lastTime - firstTime) / (count - 1) : 0;
        columnData = new Object[][] { { "", "", "", "" },
                { "Time in GC", percent(pauseTotal, elapsed), "Run time (s)", seconds(elapsed) },
                { "Collections", integer(count), "Full GCs", integer(fullCount) },
                { "Average interval (s)", seconds(interval), "Reclaimed per second (MB)", megabytes(elapsed > 0 ? all / elapsed : 0) } };
        detailRows = new Object[][] { { "", "", "", "" },
                { "Collections", integer(count), "Full GCs", integer(fullCount) },
                { "System.gc() calls", integer(counts[16]), "Concurrent cycles", integer(cycles) },
                { "Pauses (s)", seconds(pauseTotal), "Full GC pauses (s)", seconds(fullPause) },
                { "Average pause (s)", seconds(count == 0 ? 0 : pauseTotal / count), "Longest pause (s)", seconds(longestAll) },
                { "Time in GC", percent(pauseTotal, elapsed), "Run time (s)", seconds(elapsed) } };
        detailColumns = new Object[][] { { "", "", "", "" },
                { "Heap capacity (MB)", megabytes(areas[0][2].maximum), "Peak heap after GC (MB)", megabytes(areas[0][1].maximum) },
                { "Average heap before GC (MB)", megabytes(areas[0][0].average), "Average heap after GC (MB)", megabytes(areas[0][1].average) },
                { "Reclaimed (MB)", megabytes(all), "Reclaimed per collection (MB)", megabytes(count == 0 ? 0 : all / count) },
                { "First collection at (s)", seconds(Math.max(firstTime, 0)), "Last collection at (s)", seconds(lastTime) } };
    }

    private static Date parseDate(String stamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(stamp.replace(',', '.'));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(double value, int digits) {
        NumberFormat format = NumberFormat.getNumberInstance(LogFactory.getLocale());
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
        return format(whole > 0 ? 100 * part / whole : 0, 2) + "%";
    }
}
