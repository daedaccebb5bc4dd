package com.hp.app.core.model;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.PageSource;

/**
 * A data set the main window holds (a heap dump, a GC log, ...): shown as a node of the data
 * tree, with a few detail lines under it. Its parsed page, once a reader has made one, is
 * what the metric rules of the Tools menu are applied to. Its kind is that of its data
 * (11 a profile); it knows the windows open on it.
 */
public abstract class Document extends AbstractWidget {
    private final String name;
    private PageSource page;

    protected Document(String name, int kind) {
        super(kind);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getDepth() {
        return 1;
    }

    public String getTitle() {
        return name;
    }

    /** The lines shown under the document in the data tree and in its summary. */
    public abstract String[] getDetails();

    /** The name and the detail lines, one a line. */
    public String describe() {
        StringBuilder text = new StringBuilder(name);
        for (String line : getDetails()) {
            text.append('\n').append(line);
        }
        return text.toString();
    }

    /** The parsed page of this data set, or null while no reader has read it. */
    public PageSource getPage() {
        return page;
    }

    public void setPage(PageSource page) {
        this.page = page;
    }

    @Override
    public String toString() {
        return name;
    }
}
