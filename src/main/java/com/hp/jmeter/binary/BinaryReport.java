package com.hp.jmeter.binary;

import com.hp.b.a.model.CodedException;
import com.hp.common.base.transport.Transport;
import com.hp.jmeter.report.ReportContext;
import com.hp.jmeter.report.chart.ChartData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

/**
 * A profile read from a binary HPROF file (heap dump, allocation sites, CPU samples):
 * its line reader hands the file to a RecordParser, which fills this model.
 */
final class BinaryReport extends ReportParser {
    private final File file;

    BinaryReport(String path, String name, String title, Transport transport) {
        super(name, title, transport);
        this.file = new File(path);
        status = "Recorded while the program ran";
    }

    @Override
    protected LineReader createLineReader(BufferedReader in, ReportContext context) {
        return new LineReader(context) {
            @Override
            public boolean processLine(String line, int lineNumber, long position) {
                RecordParser parser = new RecordParser(file);
                parser.setModel(BinaryReport.this);
                parser.setView(this);
                try {
                    parser.parse();
                } catch (IOException e) {
                    monitor.error(file.getPath() + ": " + (e.getMessage() != null ? e.getMessage() : "the file breaks off"));
                    return false;
                } catch (CodedException e) {
                    monitor.error(file.getPath() + ": " + (e.getDetail() != null ? e.getDetail() : "error " + e.getCode()));
                    return false;
                }
                // the samples are on the call edges: the graphs work out their figures from them
                if (getReport() != null) {
                    getReport().sumEdges();
                }
                for (int i = 0; getRules() != null && i < getRules().length; i++) {
                    getRules()[i].getGraph().sumEdges();
                }
                finish(BinaryReport.this);
                return true;
            }
        };
    }

    /** A heap dump has no thread states: every bar shows the thread as idle. */
    @Override
    public ChartData convert(SampleResult sample) {
        return createStyle(palette);
    }
}
