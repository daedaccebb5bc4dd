package com.hp.chart;

import com.hp.app.core.document.OpenDocument;
import com.hp.jmeter.report.ReportContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * A garbage collection log open in the main window (kind 13): the data set of its GC data
 * window, listed in the data tree with the detail lines of its figures (Flags), and offered
 * for comparison with the other open logs of the same JVM.
 */
public class ReportItem extends OpenDocument {
    // the JVM's header, a heap block, or a line of a collection after its time stamp
    private static final Pattern LOG_START = Pattern.compile(
            "(?s)(Java HotSpot|\\{Heap before|[^\\n]*?\\d: \\[(Full )?GC[ (\\-\\[\\d]).*");

    private final Flags flags;

    private ReportItem(File file, Flags flags) {
        super(file, flags, 13);
        this.flags = flags;
    }

    /** Tells a HotSpot GC log by its first characters. */
    public static boolean isLog(String head) {
        return LOG_START.matcher(head).matches();
    }

    /** Reads the log; null (told to the context) when it holds no garbage collection. */
    public static ReportItem read(File file, BufferedReader reader, ReportContext context) throws IOException {
        Flags flags = new Flags(file);
        if (!flags.read(reader, context)) {
            context.error(file.getPath() + " holds no garbage collection");
            return null;
        }
        return new ReportItem(file, flags);
    }

    public Flags getFlags() {
        return flags;
    }

    @Override
    public String[] getDetails() {
        return flags.getDetails();
    }
}
