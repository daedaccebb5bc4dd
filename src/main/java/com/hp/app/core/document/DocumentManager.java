package com.hp.app.core.document;

import com.hp.app.core.model.Document;
import com.hp.b.a.h.task.TaskLauncher;
import com.hp.b.a.view.ConnectionTracker;
import com.hp.base.core.io.CompressedFiles;
import com.hp.chart.ReportItem;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.report.ReportContext;
import com.hp.ui.main.MainFrame;
import com.hp.ui.tabs.panel.DataSetWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Opens data files and keeps the data sets open in the main window, in the order they were
 * read, telling its listeners (the data tree) on the event thread when one is opened or closed.
 */
public final class DocumentManager {
    /**
     * Both lists are guarded by the documents lock. Files stay in reading order, followed by live
     * sessions.
     */
    private static final List<OpenDocument> documents = new ArrayList<OpenDocument>();
    private static final List<Document> sessions = new ArrayList<Document>();
    /**
     * Copy-on-write, so listeners may add or remove themselves during notification without a lock.
     */
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private DocumentManager() {
    }

    /**
     * Opens the file as a data set: it is read in the background, then listed and shown in its
     * window. A file already open stays as it is.
     */
    public static void open(File file) throws IOException {
        // The canonical form makes two paths to the same file compare equal in the check below.
        final File canonical = file.getCanonicalFile();
        if (!canonical.isFile() || !canonical.canRead()) {
            throw new IOException("Cannot read " + file);
        }
        // A file already listed is not read again. The check sees only files whose reading has
        // finished.
        synchronized (documents) {
            for (OpenDocument open : documents) {
                if (open.getFile().equals(canonical)) {
                    return;
                }
            }
        }
        // Reading can take long, so it runs off the caller's thread.
        TaskLauncher.launch(new Runnable() {
            public void run() {
                read(canonical, MainFrame.getEngine());
            }
        });
    }

    /** Reads the file and lists it; a file that is no profile or GC log, or that breaks off, is reported and not listed. */
    static void read(File file, ReportContext context) {
        Object model;
        try {
            model = readModel(file, context);
        } catch (IOException e) {
            context.error(file.getPath() + ": " + e.getMessage());
            return;
        }
        // readModel has already reported a file it did not recognise.
        if (model == null) {
            return;
        }
        // A GC log's ReportItem is itself the document; a profile is wrapped.
        final OpenDocument document = model instanceof ReportItem ? (ReportItem) model : new OpenDocument(file, (ReportParser) model);
        synchronized (documents) {
            documents.add(document);
        }
        if (document instanceof ReportItem) {
            ConnectionTracker.register((ReportItem) document);
        } else {
            ConnectionTracker.register((ReportParser) model);
        }
        // The document is listed before listeners hear of it, so they find it in getOpenDocuments.
        fireChanged();
        context.setStatus(null, "Read " + file.getPath());
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The window is Swing, so it is shown on the event thread.
                DataSetWindow.show(document);
            }
        });
    }

    // the reader is told by the first bytes: a binary HPROF file has a NUL after its header text
    private static Object readModel(File file, ReportContext context) throws IOException {
        InputStream in = new FileInputStream(file);
        if (CompressedFiles.isCompressed(file)) {
            try {
                in = new GZIPInputStream(in);
            } catch (IOException e) {
                // The file stream is closed when the gzip header cannot be read, since the caller
                // never receives it.
                in.close();
                throw e;
            }
        }
        // ISO-8859-1 maps each byte to one char, so the head holds the raw bytes, including any
        // NUL.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        try {
            char[] start = new char[256];
            // Up to 256 chars are peeked and the reader is reset, so the chosen reader starts from
            // the beginning.
            reader.mark(start.length);
            // read returns -1 on an empty file; this turns it into an empty head.
            int length = Math.max(0, reader.read(start));
            reader.reset();
            String head = new String(start, 0, length);
            if (ReportItem.isLog(head)) {
                return ReportItem.read(file, reader, context);
            }
            if (!head.startsWith("JAVA PROFILE 1.0.")) {
                context.error(file.getPath() + " is neither a heap dump nor a profile nor a GC log");
                return null;
            }
            // 1 for a binary file. A text profile instead has its first line consumed here and
            // handed to readRecord.
            int tag = head.indexOf('\0') > 0 ? 1 : 0;
            String first = tag == 1 ? "" : reader.readLine();
            ReportParser model = ReportParser.create(reader, file.getPath(), 0, file.getName(), file.getName(), context, null, tag);
            // A binary file gives an empty first line, so 1 is passed as the length; a null result
            // lists nothing.
            return model.readRecord(reader, first, 1, first.length() + 1, context) ? model : null;
        } finally {
            // Closing the reader closes the gzip and file streams beneath it.
            reader.close();
        }
    }

    public static Document[] getOpenDocuments() {
        synchronized (documents) {
            // A copy taken under the lock: files first, then sessions.
            List<Document> all = new ArrayList<Document>(documents);
            all.addAll(sessions);
            return all.toArray(new Document[all.size()]);
        }
    }

    public static void close(OpenDocument document) {
        boolean removed;
        synchronized (documents) {
            removed = documents.remove(document);
        }
        // Unregistered and closed even when the document was not listed; listeners hear only of a
        // real removal.
        if (document instanceof ReportItem) {
            ConnectionTracker.unregister((ReportItem) document);
        } else {
            ConnectionTracker.unregister((ReportParser) document.getPayload());
        }
        document.close();
        if (removed) {
            fireChanged();
        }
    }

    /** Shows a live session (a connected JVM) among the data sets. */
    public static void addSession(SessionDocument session) {
        synchronized (documents) {
            sessions.add(session);
        }
        fireChanged();
    }

    /** Closes a data set: a file's, or a live session, whose connection then ends. */
    public static void close(Document document) {
        if (document instanceof OpenDocument) {
            close((OpenDocument) document);
            return;
        }
        boolean removed;
        synchronized (documents) {
            removed = sessions.remove(document);
        }
        // A session closes only once; a second call finds it gone and does nothing.
        if (removed) {
            ((SessionDocument) document).close();
            fireChanged();
        }
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    static void fireChanged() {
        Runnable notify = new Runnable() {
            public void run() {
                ChangeEvent event = new ChangeEvent(DocumentManager.class);
                for (ChangeListener listener : listeners) {
                    listener.stateChanged(event);
                }
            }
        };
        // Listeners always run on the event thread. When already on it, they run before this
        // returns.
        if (SwingUtilities.isEventDispatchThread()) {
            notify.run();
        } else {
            SwingUtilities.invokeLater(notify);
        }
    }
}
