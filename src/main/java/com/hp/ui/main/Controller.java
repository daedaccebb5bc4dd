package com.hp.ui.main;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.model.Document;
import com.hp.b.a.h.task.TaskLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main window's controller: the registry of its metric commands, the data set selected
 * in the data tree, and the menu items that are enabled only with a selection (Save As,
 * Close Selected, New Window) or while background tasks run (Stop).
 */
public class Controller extends ActionRegistry {
    private final List<JMenuItem> selectionItems = new ArrayList<JMenuItem>();
    private final List<JMenuItem> stopItems = new ArrayList<JMenuItem>();
    private Document selected;

    public Controller() {
        // Each start or end of a task re-runs updateItems, so Stop is enabled just while tasks
        // run.
        TaskLauncher.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateItems();
            }
        });
    }

    public void addSaveItem(JMenuItem item) {
        addSelectionItem(item);
    }

    public void addCloseSelectedItem(JMenuItem item) {
        addSelectionItem(item);
    }

    public void addNewItem(JMenuItem item) {
        addSelectionItem(item);
    }

    public void addStopItem(JMenuItem item) {
        stopItems.add(item);
        // A new item takes the current state at once instead of waiting for the next change.
        item.setEnabled(TaskLauncher.isBusy());
    }

    private void addSelectionItem(JMenuItem item) {
        selectionItems.add(item);
        item.setEnabled(selected != null);
    }

    /** Makes the document (or none) the selected one: the commands act on it from now on. */
    public void setSelectedDocument(Document document) {
        selected = document;
        if (document == null) {
            // With no selection, both the name and the page given to setCurrent are null.
            setCurrent(null, null);
        } else {
            setCurrent(document.getName(), document.getPage());
        }
        updateItems();
    }

    public Document getSelectedDocument() {
        return selected;
    }

    /** Called after a document was closed: a closed selection is dropped. */
    public void documentClosed() {
        // The selection is dropped only when it is no longer among the open documents. Closing
        // some other document keeps it and only refreshes the items.
        if (selected != null && !Arrays.asList(DocumentManager.getOpenDocuments()).contains(selected)) {
            setSelectedDocument(null);
        } else {
            updateItems();
        }
    }

    private void updateItems() {
        for (JMenuItem item : selectionItems) {
            item.setEnabled(selected != null);
        }
        boolean busy = TaskLauncher.isBusy();
        for (JMenuItem item : stopItems) {
            item.setEnabled(busy);
        }
    }
}
