package com.hp.app.core.document;

import com.hp.app.core.model.Document;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/** A data set opened from a file, held by the DocumentManager until it is closed. */
public class OpenDocument extends Document {
    private final File file;
    private final long openedAt;

    OpenDocument(File file) {
        super(file.getName());
        this.file = file;
        this.openedAt = System.currentTimeMillis();
    }

    public File getFile() {
        return file;
    }

    /** Lets go of the data read from the file. */
    void close() {
        setPage(null);
    }

    @Override
    public String[] getDetails() {
        return new String[] {
            "File: " + file.getPath(),
            "Size: " + file.length() + " bytes",
            "Opened: " + DateFormat.getDateTimeInstance().format(new Date(openedAt))
        };
    }
}
