/*
 * Abstract base for info panels that fills in most of the ControlPanel contract with defaults and
 * leaves the body component, child list, reader, sizing, offset and disposal to subclasses.
 * getHeader wraps the subclass's createPanel result once. getLabels turns child items into icon
 * buttons, and pressing one sends its item through invoke to showDocument. showDocument shows the
 * item through the current PanelEditor in the view field, which createEditor, createEditorFor or
 * setEditor must assign first. Shared fonts and icons are loaded in static blocks, and strings are
 * looked up by index in texts.
 */
package com.hp.b.a.e.a.table;

import com.hp.net.Application;
import com.hp.core.app.control.EventBus;
import com.hp.platform.core.api.Presenter;
import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.Rule;
import com.hp.core.app.model.SessionHolder;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.core.app.plugin.api.InfoItem;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.browser.session.BrowserSession;
import com.hp.browser.session.Entry;
import com.hp.core.app.ui.main.BasePanelEditor;
import com.hp.core.app.ui.main.BreakingPanelEditor;
import com.hp.core.app.ui.main.DefaultPanelEditor;
import com.hp.ui.main.Palette;
import com.hp.core.app.ui.main.PanelEditor;
import com.hp.ui.main.ThemeUtil;
import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.app.core.util.Localizer;
import com.hp.app.core.util.Strings;
import com.hp.b.a.view.IndexListener;
import com.hp.jmeter.graph.Locator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * This is the class which you should extend to create an option plug-in.
 */
public abstract class AbstractInfoPanel implements ControlPanel
{
    public static int mode = 0;

    /**
     * Strings read by index throughout the class: 2 is the BorderLayout constraint in getHeader, 3
     * and 4 are the child types compared in hasSelectedChild and getLabels, 5 is the key for the
     * showDocument title, 6 and 9 are font families, and 7, 8 and 10 are icon resource paths.
     */
    private static String[] texts = {
        decodeString(xorChars("")),// 0
        decodeString(xorChars("")),// 1
        "Center",// 2
        InfoItem.ENABLED,// 3
        InfoItem.DISABLED,// 4
        "Information",// 5
        "SansSerif",// 6
        "icons/info-disabled.png",// 7
        "icons/info.png",// 8
        "Monospaced",// 9
        "icons/info-enabled.png",// 10
    };

    /* Colors */
    protected static final Integer WHITE = new Integer(0xFFFFFF);
    /**
     * RGB values held as Integer and turned into a Color by Palette.toColor, as createLabel does
     * with TEXT_BLUE.
     */
    protected static final Integer LIGHT_CYAN = new Integer(0xCCFFFF);
    protected static final Integer LIGHT_YELLOW = new Integer(0xFFFFCC);
    protected static final Integer LIGHT_GRAY = new Integer(0xDDDDDD);
    protected static final Integer BLACK = new Integer(0x000000);
    protected static final Integer TEXT_BLUE = new Integer(0x3366BB);

    /* Fonts */
    protected static Font PLAIN_FONT;
    protected static Font SMALL_FONT;
    protected static Font CODE_FONT;
    protected static Font BOLD_FONT;

    static {
        // If building any font throws, the message is printed to stderr and fonts not yet assigned
        // stay null.
        try {
            PLAIN_FONT = new Font(
                    texts[6], Font.PLAIN, 12);
            SMALL_FONT = new Font(
                    texts[6], Font.PLAIN, 9);
            BOLD_FONT = new Font(
                    texts[6], Font.BOLD, 12);
            CODE_FONT = new Font(
                    texts[9], Font.PLAIN, 12);
        } catch (Exception ex) {
            System.err.println(Strings.get(
                    decodeString(xorChars(""))));
        }
    }

    /* Icons */
    protected static ImageIcon ENABLED_ICON;
    protected static ImageIcon DISABLED_ICON;
    protected static ImageIcon INFO_ICON;

    static {
        // A failure while loading an icon prints a message and leaves the remaining icons null;
        // getLabels then makes no button for that type, since a null icon is skipped.
        try {
            ENABLED_ICON = new ImageIcon(Localizer.getResource(
                    texts[10]));
            DISABLED_ICON = new ImageIcon(Localizer.getResource(
                    texts[7]));
            INFO_ICON = new ImageIcon(Localizer.getResource(
                    texts[8]));
        } catch (Exception ex) {
            System.err.println(Strings.get(
                    decodeString(xorChars(""))));
        }
    }

    /* Fields */
    protected FontMetrics labelMetrics;
    protected FontMetrics valueMetrics;
    protected FontMetrics headerMetrics;
    protected final String[] names;
    protected final String[] descriptions;
    protected String label;
    protected String note;
    private JPanel panel;
    protected PanelEditor view;
    protected IndexListener context;
    protected boolean selected;
    protected BaseMatcher handler;
    /**
     * start() casts every element to ToggleAction, so an element of any other type makes it throw
     * ClassCastException.
     */
    protected List children = new ArrayList();
    /**
     * getActions copies these into an Action array, so every element must be an Action or the copy
     * throws ArrayStoreException.
     */
    protected List actions = new ArrayList();
    protected boolean editable;
    protected boolean expanded;
    protected boolean focused;
    protected boolean modified;
    protected boolean hidden;
    protected boolean locked;

    /**
     * Written by getLabels for each child that gets a button, so after a call it holds the last
     * such child; read through getSelectionOf.
     */
    private InfoItem selection;

    /**
     * The assertions, checked only when assertions are enabled, require at least one name and
     * equal-length arrays because getItems indexes both arrays by the descriptions length; both
     * arrays are kept by reference, not copied.
     */
    protected AbstractInfoPanel(String label, String note, String[] names, String[] descriptions)
    {
        assert names != null && names.length >= 1 : texts[1];
        assert descriptions != null && descriptions.length >= 1 && descriptions.length == names.length : texts[1];
        this.names = names;
        this.descriptions = descriptions;
        this.label = label;
        this.note = note;
    }

    protected AbstractInfoPanel()
    {
        // One empty name and one empty description are passed so the constructor's non-empty,
        // equal-length assertions hold.
        this("", "", new String[]{""}, new String[]{""});
    }

    public abstract BaseReader getReader();

    /**
     * Subscribers may override their writeText method to provide
     * extra information in text format.
     *
     * @param out Writer for output.
     */
    @Override
    public String writeText(PrintWriter out)
    {
        return texts[0];
    }

    /**
     * Shows the document in a panel.
     *
     * @param document Document to show.
     */
    public void showDocument(InfoItem document)
    {
        // Caps for the shown area plus a margin added to the width when the scroll pane's size is
        // set.
        int width = 750;
        int height = 550;
        int margin = 16;
        JTextPane textPane = new JTextPane();
        textPane.setEditable(false);
        document.writeTo(textPane.getStyledDocument());
        JScrollPane scrollPane =
                new JScrollPane(textPane,
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Point position = scrollPane.getViewport().getViewPosition();
        Dimension dimension = textPane.getPreferredSize();
        // Only limit the size when the text does not fit
        if (dimension.width <= width) {
            if (dimension.height > height) {
                dimension.width = Math.min(dimension.width + margin, width);
                dimension.height = Math.min(dimension.height, height);
                scrollPane.setPreferredSize(dimension);
            }
        } else {
            dimension.width = Math.min(dimension.width + margin, width);
            dimension.height = Math.min(dimension.height, height);
            scrollPane.setPreferredSize(dimension);
        }
        // The view position read before the pane is shown is handed to ViewPositionRestorer, which
        // invokeLater runs on the event thread after the current event finishes.
        SwingUtilities.invokeLater(new ViewPositionRestorer(this, scrollPane, position));
        // view is dereferenced without a check, so an editor must already be assigned or this
        // throws NullPointerException.
        view.showComponent(scrollPane, Strings.get(
                texts[5]), -1, INFO_ICON);
    }

    /**
     * Returns the main panel. On first use it is created with a
     * BorderLayout and holds the component made by createPanel().
     *
     * @return JComponent the main panel.
     */
    @Override
    public final JComponent getHeader()
    {
        // createPanel runs only on the first call; later calls return the same panel, so the body
        // is never rebuilt.
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(new BorderLayout());
            JComponent components = createPanel();
            panel.add(components, texts[2]);
        }
        return panel;
    }

    /**
     * Creates the body component placed in the main panel.
     *
     * @return JComponent body component.
     */
    protected abstract JComponent createPanel();

    public void setContext(boolean selected, IndexListener context)
    {
        this.selected = selected;
        this.context = context;
    }

    @Override
    public SeriesOptions[] getItems()
    {
        // One entry per index pairs names[i] with descriptions[i]; names shorter than descriptions
        // would throw ArrayIndexOutOfBoundsException, which the constructor's length assertion
        // guards against.
        SeriesOptions[] entries = new SeriesOptions[descriptions.length];
        for (int i = 0; i < descriptions.length; i++) {
            entries[i] = new SeriesOptions();
            entries[i].setLabel(names[i]);
            entries[i].setDescription(descriptions[i]);
        }
        return entries;
    }

    @Override
    public JComponent getPanel()
    {
        return null;
    }

    @Override
    public Action[] getActions()
    {
        // A new array is returned on each call, so callers can't change the list through it.
        return (Action[])actions.toArray(new Action[0]);
    }

    @Override
    public Action[] getToolbarActions()
    {
        // Unlike getPopupActions and getEntries, which return empty arrays, this and
        // getMenuActions return null, so callers must check.
        return null;
    }

    @Override
    public Action[] getMenuActions()
    {
        return null;
    }

    @Override
    public SeriesOptions[] getEntries()
    {
        return new SeriesOptions[0];
    }

    @Override
    public Action[] getPopupActions()
    {
        return new Action[0];
    }

    @Override
    public Object[] getValues()
    {
        return new Object[0];
    }

    private void setSelection(InfoItem selection)
    {
        this.selection = selection;
    }

    private InfoItem getSelection()
    {
        return selection;
    }

    public boolean hasSelectedChild()
    {
        // Stops at the first child whose type equals texts[3]; a null list or no such child gives
        // false, and each element must be an InfoItem or the cast fails.
        List children = listChildren();
        if (children == null) {
            return false;
        }
        for (Iterator i = children.iterator(); i.hasNext();) {
            InfoItem child = (InfoItem)i.next();
            String type = child.getType();
            if (texts[3].equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object[] getLabels()
    {
        // Only children of type texts[3] or texts[4] get a button; other types are skipped.
        // Example: children [A of type 3, B of another type, C of type 4] give two buttons, and
        // selection ends as C. Each call builds new buttons, and a null list yields an empty
        // array.
        List children = listChildren();
        List labels = new ArrayList();
        if (children == null) {
            return labels.toArray();
        }
        for (Iterator i = children.iterator(); i.hasNext();) {
            InfoItem child = (InfoItem)i.next();
            String type = child.getType();
            ImageIcon icon = null;
            if (texts[3].equals(type)) {
                icon = ENABLED_ICON;
            } else if (texts[4].equals(type)) {
                icon = DISABLED_ICON;
            }
            if (icon != null) {
                JButton jButton = new JButton(icon);
                jButton.setBorder(new EmptyBorder(1, 3, 0, 3));
                jButton.setFocusPainted(false);
                jButton.setOpaque(false);
                jButton.setToolTipText(child.toString());
                // InvokeAction keeps this panel and the child so that pressing the button can act
                // on that item.
                jButton.addActionListener(new InvokeAction(this, child));
                setSelection(child);
                labels.add(jButton);
            }
        }
        return labels.toArray();
    }

    /**
     * Creates the editor for this panel and keeps it as the current view.
     *
     * @param paramName Name of parameter.
     * @param paramModel Model for parameter.
     * @return PanelEditor Editor for parameter.
     */
    @Override
    public PanelEditor createEditor(String paramName, AbstractWidget paramModel)
    {
        // The breaking branch returns early, so label keeps its old value and no theme is applied
        // to that editor.
        if (paramModel.isBreaking()) {
            view = new BreakingPanelEditor(this, paramName, paramModel);
            return view;
        }
        view = new DefaultPanelEditor(this, paramName, paramModel);
        this.label = paramName;
        ThemeUtil.apply((BasePanelEditor)view, paramModel);
        return view;
    }

    @Override
    public PanelEditor createEditorFor(String paramName,
                              Presenter pageHolder,
                              AbstractWidget valueModel,
                              AbstractWidget pathModel)
    {
        // Always builds a DefaultPanelEditor, records the parameter name as the label and themes
        // it from pageHolder instead of the value model.
        view = new DefaultPanelEditor(this, paramName, valueModel);
        this.label = paramName;
        ThemeUtil.apply((BasePanelEditor)view, pageHolder);
        return view;
    }

    /**
     * Subscribers MUST override the getPreferredSize method to return
     * the preferred size.
     *
     * @return Dimension preferred size.
     */
    @Override
    public abstract Dimension getPreferredSize();

    /**
     * Sets the offset.
     *
     * @param offset Offset to use.
     */
    @Override
    public abstract void setOffset(long offset);

    /**
     * Does nothing by default.
     */
    @Override
    public void refreshView()
    {
    }

    /**
     * @return List of child items, or null.
     */
    protected abstract List listChildren();

    @Override
    public abstract void dispose();

    /**
     * Updates the current editor when it is a DefaultPanelEditor.
     */
    protected void refreshSharedView()
    {
        // Any other editor type, or no editor at all, makes this a no-op, since instanceof is
        // false for null.
        if (!(view instanceof DefaultPanelEditor)) {
            return;
        }
        ThemeUtil.update((DefaultPanelEditor)view);
    }

    protected static String formatPercent(double value)
    {
        // The locale is read on every call, and a percent format multiplies by 100 with exactly
        // one fraction digit, so 0.1234 gives "12.3%" in an English locale.
        Locale locale = Application.getLocale();
        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(value);
    }

    protected static String formatPercentCell(double value)
    {
        Locale locale = Application.getLocale();
        NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        // The empty-string concatenation leaves the text the same as formatPercent.
        return "" + numberFormat.format(value) + "";
    }

    /**
     * Default implementation returns true.
     *
     * @return boolean True by default.
     */
    @Override
    public boolean isModified()
    {
        // Always reports a change, so anything that checks this always treats the panel as
        // modified.
        return true;
    }

    @Override
    public String getLabelText()
    {
        return texts[0];
    }

    @Override
    public String getTooltip()
    {
        return texts[0];
    }

    @Override
    public String getDescription()
    {
        return texts[0];
    }

    @Override
    public String formatValue(Locator model, boolean isSelected)
    {
        return texts[0];
    }

    @Override
    public boolean isSelected()
    {
        return false;
    }

    @Override
    public void setEditor(PanelEditor editor)
    {
        view = editor;
    }

    @Override
    public void setHandler(BaseMatcher handler)
    {
        this.handler = handler;
    }

    @Override
    public BaseMatcher getHandler()
    {
        return handler;
    }

    @Override
    public int getIndex()
    {
        return 0;
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    /**
     * Creates the header component showing the label and, if set,
     * the note in red.
     *
     * @param font Font to use for text.
     * @return Component.
     */
    @Override
    public JComponent createLabel(Font font)
    {
        // The header text comes from the label field, which the local JLabel named label shadows
        // here.
        Box box = new Box(BoxLayout.X_AXIS);

        JLabel label = new JLabel(this.label);
        label.setFont(font);
        label.setForeground(Palette.toColor(TEXT_BLUE));
        box.add(label);

        // Only null suppresses the note, so an empty note still adds the 8-pixel gap and an empty
        // label.
        if (note != null) {
            box.add(Box.createHorizontalStrut(8));
            label = new JLabel(note);
            label.setFont(font);
            label.setForeground(Color.RED);
            box.add(label);
        }

        return box;
    }

    @Override
    public void start()
    {
        // Each child action re-reads its state on start; the list must hold only ToggleAction
        // instances.
        for (int i = 0; i < children.size(); ++i) {
            ToggleAction action = (ToggleAction)children.get(i);
            action.refresh();
        }
    }

    @Override
    public void stop()
    {
    }

    protected BrowserSession getCurrentRoot()
    {
        // Returns null when there is no current rule or its target has no session holder; the
        // current rule is fetched again for each later step.
        Rule rule = EventBus.current();
        if (rule == null) {
            return null;
        }
        SessionHolder holder = EventBus.current().getTarget().getSessionHolder();
        if (holder != null) {
            return EventBus.current().getTarget().getSessionHolder().getSession();
        }
        return null;
    }

    protected Entry findEntry(String name)
    {
        BrowserSession root = getCurrentRoot();
        // An empty name returns null at once, and a null name throws NullPointerException at
        // length().
        if (root == null || name.length() == 0) {
            return null;
        }
        Iterator entries = root.getEntries().iterator();
        Entry entry = null;
        while (entries.hasNext()) {
            Entry current = (Entry)entries.next();
            // Matches on substring, not equality, and keeps the first hit in iteration order, so
            // the name "log" would match an entry named "catalog".
            if (current.getName().indexOf(name) != -1) {
                entry = current;
                break;
            }
        }
        return entry;
    }

    /**
     * Shows the note of an info button.
     */
    public void invoke(InfoItem item)
    {
        // Target of the info buttons built by getLabels; it only forwards the item to
        // showDocument.
        showDocument(item);
    }

    /**
     * Static package-level accessor so other classes in this package can read the private
     * selection of a given panel.
     */
    static InfoItem getSelectionOf(AbstractInfoPanel panel)
    {
        return panel.getSelection();
    }

    // First step of decoding the string constants: one-character strings get their character flipped.
    private static char[] xorChars(String arg0)
    {
        char[] array = arg0.toCharArray();

        if(array.length == 1) {
            array[0] = (char)(array[0] ^ 0x73);
        }
        return array;
    }

    /**
     * Replaces each character with its XOR against a key picked by its position modulo 5, then
     * interns the resulting string.
     */
    private static String decodeString(char[] array)
    {
        int i = 0;
        while (i < array.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 115;
                    break;
            }
            array[i] = (char)(array[i] ^ key);
            i++;
        }
        String s = new String(array);
        return s.intern();
    }

}
