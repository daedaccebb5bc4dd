/*
 * An abstract Swing panel that shows TreeItem objects in a JTree with a hidden root, inside a pane
 * whose vertical scroll bar is always shown. Each item's user object is the DefaultMutableTreeNode
 * that wraps it, so methods that take an item go straight to its node. insertItem also files the
 * item under a string key in items; appendItem does not. appendLazyItem gives an item that has
 * children a "..." placeholder child, held in pending until takePlaceholder hands it back.
 * Expansion events copy the open or closed state into NamedItem objects.
 */
package com.hp.tree.model;

import com.hp.b.a.model.AbstractWidget;
import com.hp.core.app.ui.main.PanelEditor;
import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.app.core.util.Strings;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class TreePanel extends AbstractInfoPanel implements TreeExpansionListener
{
    private JScrollPane scrollPane;
    private JTree tree;
    private DefaultTreeModel model;
    private RootItem rootItem;
    private DefaultMutableTreeNode rootNode;
    private JViewport viewport;
    /**
     * Maps string keys to items. Only insertItem adds entries, so items added through appendItem
     * or appendLazyItem are not counted, looked up or cleared by key.
     */
    private Hashtable items;
    // the "..." child of each item whose children are added when it is first expanded
    private final Map pending = new IdentityHashMap();
    
    protected boolean editable=true;
    protected boolean editable2;
    protected boolean loaded = false;
    protected int initialWidth=300;
    protected int width;
    /**
     * When nonzero, each constructed panel increments Strings.counter.
     */
    public static int debugFlag;
    

    protected TreePanel(String type, String[] namePattern, String[] descriptionPattern)
    {
        super(type, "", namePattern, descriptionPattern);
        items = new Hashtable();
        rootItem = new RootItem(this,null);
        
        rootNode = new DefaultMutableTreeNode(rootItem);
        // The root item must get its node before any child is added, because appendItem and
        // insertItem read the parent's node from getUserObject.
        rootItem.setUserObject(rootNode);
        
        model = new DefaultTreeModel(rootNode);
        tree = new JTree(model);
        
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        // With the root hidden, the root handles still let top-level items be expanded and
        // collapsed.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new TreeNodeRenderer());
        tree.addTreeExpansionListener(this);
        
        ToolTipManager.sharedInstance().registerComponent(tree);
        
        scrollPane = new JScrollPane(tree);
        viewport = scrollPane.getViewport();
        
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        width=initialWidth;
        if(debugFlag != 0)     
        	Strings.counter++;
    }

    protected final JComponent createPanel()
    {
        return scrollPane;
    }
    
    public Dimension getPreferredSize()
    {
        return new Dimension(600, 400);
    }
    
    public boolean isModified()
    {
        return false;
    }
    
    public Object getLock()
    {
        return tree.getTreeLock();
    }

    public PanelEditor createEditor(String s, AbstractWidget abstractwidget) 
    {
        PanelEditor editor = super.createEditor(s, abstractwidget);
        refreshView();
        return editor;
    }
    
    
    public TreeItem getItem(String s)
    {
        return (TreeItem) items.get(s);
    }

    public void removeItem(String s)
    {
        items.remove(s);
    }

    public void reloadItem(TreeItem item)
    {
        // The item must already be in the tree, since its user object has to be its node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) item.getUserObject();
        model.reload(node);
    }


    public void insertItem(String s, TreeItem item, TreeItem parent, int i)
    {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent.getUserObject();
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(item);
        // The item gets its node before insertNodeInto fires its events. Inserting under a key
        // already in use replaces the map entry, but the earlier node stays in the tree.
        item.setUserObject(childNode);
        model.insertNodeInto(childNode, parentNode, i);
        items.put(s, item);
    }

    public void appendItem(TreeItem item, TreeItem parent)
    {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parent.getUserObject();
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(item);
        item.setUserObject(childNode);
        // Inserting at the current child count makes the node the last child.
        model.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
    }

    /** Appends the item; one with children gets them on its first expansion (takePlaceholder). */
    protected void appendLazyItem(TreeItem item, TreeItem parent, boolean hasChildren)
    {
        appendItem(item, parent);
        // The placeholder makes the node a non-leaf, so the tree draws an expand handle before any
        // real children exist.
        if (hasChildren) {
            LabelItem placeholder = new LabelItem("...");
            appendItem(placeholder, item);
            pending.put(item, placeholder);
        }
    }

    /**
     * On the item's first expansion its placeholder, to be removed once its children are
     * added (so that the item stays expanded); else null.
     */
    protected LabelItem takePlaceholder(Object item)
    {
        // Removing the entry means only the first call for an item returns its placeholder and
        // later calls return null; items are matched by identity, not by equals.
        return (LabelItem) pending.remove(item);
    }

    /** A tree has no time line: the time origin, interval and sample count do not change it. */
    public void setOffset(long offset)
    {
    }

    public void setWidth(int width)
    {
    }

    public void setCount(int count)
    {
    }

    protected List listChildren()
    {
        return null;
    }

    /** Forgets the items not yet expanded. */
    public void dispose()
    {
        // Placeholders already in the tree stay there, but takePlaceholder no longer returns them.
        pending.clear();
    }

    public void selectItem(TreeItem item)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) item.getUserObject();
        TreePath treePath = new TreePath(node.getPath());
        tree.setSelectionPath(treePath);
    }

    public void updateExpansion(NamedItem item)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) item.getUserObject();
        TreePath treePath = new TreePath(node.getPath());
        // Expanding or collapsing fires treeExpanded or treeCollapsed, which write the same state
        // back into the item.
        if (item.isExpanded())
            tree.expandPath(treePath);
        else
            tree.collapsePath(treePath);
    }

    public void removeNode(TreeItem item)
    {
        model.removeNodeFromParent((DefaultMutableTreeNode) item.getUserObject());
    }
    
    public int getItemCount()
    {
        return items.size();
    }

    public void clearItems()
    {
        // The Hashtable is cleared only after the loop, so enumerating its keys while nodes are
        // removed does not change the table.
        Enumeration enumeration = items.keys();
        while (enumeration.hasMoreElements())
        {
            String s = (String) enumeration.nextElement();
            TreeItem item = getItem(s);
            removeNode(item);
        }
        items.clear();
    }
    
    public void treeExpanded(TreeExpansionEvent treeexpansionevent)
    {
        // The model holds only DefaultMutableTreeNode objects, so this cast holds. Only NamedItem
        // objects record expansion; root and label items are skipped.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeexpansionevent.getPath().getLastPathComponent();
        Object object = node != null ? node.getUserObject() : null;
        if (object instanceof NamedItem)
            ((NamedItem) object).setExpanded(true);
    }
    
    public void treeCollapsed(TreeExpansionEvent treeexpansionevent)
    {
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode ) treeexpansionevent.getPath().getLastPathComponent();
		Object object = node != null ? node.getUserObject() : null;
		if (object instanceof NamedItem)
			((NamedItem) node.getUserObject()).setExpanded(false);
    }

    /** Shows the items again as they now are. */
    public void update()
    {
        // Reloading from the root fires a structure change for the whole tree, so every node is
        // laid out and drawn again.
        model.reload();
    }

    public RootItem getRootItem()
    {
        return rootItem;
    }

    
    public int getIndex()
    {
        return 1;
    }

    public boolean isActive()
    {
        return true;
    }

}
