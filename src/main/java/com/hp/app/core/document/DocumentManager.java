package com.hp.app.core.document;

import com.hp.app.core.model.Document;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the data sets open in the main window, in the order they were opened, and tells its
 * listeners (the data tree) on the event thread when one is opened or closed.
 */
public final class DocumentManager {
    private static final List<OpenDocument> documents = new ArrayList<OpenDocument>();
    private static final List<Document> sessions = new ArrayList<Document>();
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private DocumentManager() {
    }

    /** Opens the file as a data set; a file already open stays as it is. */
    public static void open(File file) throws IOException {
        File canonical = file.getCanonicalFile();
        if (!canonical.isFile() || !canonical.canRead()) {
            throw new IOException("Cannot read " + file);
        }
        synchronized (documents) {
            for (OpenDocument open : documents) {
                if (open.getFile().equals(canonical)) {
                    return;
                }
            }
            documents.add(new OpenDocument(canonical));
        }
        fireChanged();
    }

    public static Document[] getOpenDocuments() {
        synchronized (documents) {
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
        if (removed) {
            ((SessionDocument) document).close();
            fireChanged();
        }
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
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
        if (SwingUtilities.isEventDispatchThread()) {
            notify.run();
        } else {
            SwingUtilities.invokeLater(notify);
        }
    }
}
