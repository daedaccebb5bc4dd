package com.hp.app.core.document;

import com.hp.app.core.model.Document;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.binary.SummaryGraphData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A data set read from a file, held by the DocumentManager until it is closed. Its payload is
 * the model its reader filled.
 */
public class OpenDocument extends Document {
    private final File file;
    private final ReportParser model;

    OpenDocument(File file, ReportParser model) {
        super(file.getName(), model.getTypeId());
        this.file = file;
        this.model = model;
        setPayload(model);
    }

    public File getFile() {
        return file;
    }

    /** Lets go of the data read from the file. */
    void close() {
        setPage(null);
        setPayload(null);
    }

    /** The kind of data, when it was taken, and the counts the model holds. */
    @Override
    public String[] getDetails() {
        List<String> lines = new ArrayList<String>();
        String kind = model.getDetails() != null ? "Heap dump" : model instanceof SummaryGraphData ? "HPROF text profile" : "HPROF profile";
        lines.add(kind + (model.getLabel() == null || model.getLabel().length() == 0 ? "" : ", " + model.getLabel()));
        lines.add("File: " + file.getPath());
        if (model.getDetails() != null) {
            lines.add("Objects: " + model.getDetails().getNodes().length + " (" + model.getDetails().getTotalSize() + " bytes)");
        }
        lines.add("Classes: " + model.getValues().length);
        count(lines, "Methods: ", model.getMatchCount());
        count(lines, "Threads: ", model.getRules() == null ? 0 : model.getRules().length);
        count(lines, "Thread groups: ", model.getBands() == null ? 0 : model.getBands().length);
        return lines.toArray(new String[lines.size()]);
    }

    private static void count(List<String> lines, String label, int count) {
        if (count > 0) {
            lines.add(label + count);
        }
    }
}
