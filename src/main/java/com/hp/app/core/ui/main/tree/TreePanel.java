/*
 * Shows DocumentManager's open documents as a tree under one root, each with its detail lines as
 * leaves, and keeps the tree's selection and the Controller's selected document in step. Each
 * change event from DocumentManager rebuilds the tree through refresh, which puts the selection
 * back while its document is still open and otherwise clears the Controller's selection. Selecting
 * in the tree hands the document to the Controller through selectionChanged; a double click opens
 * the selected document's DataSetWindow.
 */
package com.hp.app.core.ui.main.tree;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.model.Document;
import com.hp.ui.main.Controller;
import com.hp.ui.tabs.panel.DataSetWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The data tree of the main window: the open data sets (DocumentManager's documents) under
 * one root, each with its detail lines; the selected one is the Controller's selection, and a
 * double click shows its window. Files dropped on it are opened through the given transfer handler.
 */
public class TreePanel extends JPanel {
    private final Controller controller;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Open Data Sets");
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);

    public TreePanel(Controller controller, JComponent header, TransferHandler transferHandler) {
        super(new BorderLayout());
        this.controller = controller;
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setTransferHandler(transferHandler);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                selectionChanged();
            }
        });
        // The panel gets the same transfer handler as the tree, so a drop on the panel outside the
        // tree is handled as well.
        setTransferHandler(transferHandler);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Uses the Controller's selection that selectionChanged set, so double-clicking a
                // detail line opens its data set.
                if (e.getClickCount() == 2 && TreePanel.this.controller.getSelectedDocument() != null) {
                    DataSetWindow.show(TreePanel.this.controller.getSelectedDocument());
                }
            }
        });
        if (header != null) {
            add(header, BorderLayout.NORTH);
        }
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(560, 360));
        add(scrollPane, BorderLayout.CENTER);
        DocumentManager.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refresh();
            }
        });
        // Fills the tree once now, since the listener only reacts to later changes.
        refresh();
    }

    /** Shows the open data sets again, keeping the selection while its data set stays open. */
    public void refresh() {
        // Read before the rebuild: reloading the model can clear the tree's selection, and
        // selectionChanged would then pass null to the Controller.
        Document selected = controller.getSelectedDocument();
        root.removeAllChildren();
        DefaultMutableTreeNode selectedNode = null;
        for (Document document : DocumentManager.getOpenDocuments()) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(document);
            for (String line : document.getDetails()) {
                node.add(new DefaultMutableTreeNode(line, false));
            }
            root.add(node);
            // Matched by identity, so the selection is kept only for the same document object.
            if (document == selected) {
                selectedNode = node;
            }
        }
        // The children were changed on the nodes directly, so reload tells the tree to show the
        // new structure.
        model.reload();
        tree.expandPath(new TreePath(root));
        // each data set shows its detail lines
        for (int i = 0; i < root.getChildCount(); i++) {
            tree.expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
        }
        if (selectedNode != null) {
            // This fires selectionChanged, which finds the same document and leaves the Controller
            // as it is.
            tree.setSelectionPath(new TreePath(selectedNode.getPath()));
        } else {
            tree.clearSelection();
            // Set explicitly, since clearing a selection that is already empty fires no selection
            // event.
            controller.setSelectedDocument(null);
        }
    }

    private void selectionChanged() {
        TreePath path = tree.getSelectionPath();
        Document document = null;
        if (path != null) {
            // a detail line stands for its data set
            for (Object node : path.getPath()) {
                // The path runs from the root down and the last Document found wins, so a detail
                // line resolves to its data set and the root alone gives null.
                Object value = ((DefaultMutableTreeNode) node).getUserObject();
                if (value instanceof Document) {
                    document = (Document) value;
                }
            }
        }
        // Skipped when unchanged, as when refresh restores the same selection.
        if (document != controller.getSelectedDocument()) {
            controller.setSelectedDocument(document);
        }
    }
}
