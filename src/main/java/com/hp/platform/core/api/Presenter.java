package com.hp.platform.core.api;

/**
 * Something the main window lists and opens: a document, or a pair of documents compared.
 * It carries an object a view attaches (payload), a kind code, its depth in the tree of
 * open things, and the title shown for it.
 */
public interface Presenter {

    void setPayload(Object payload);

    Object getPayload();

    int getKind();

    int getDepth();

    String getTitle();
}
