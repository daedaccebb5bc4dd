/*
 * Shows a dialog of tick tables from which the user picks chart metrics. Depending on the mode and
 * on whether the profile is extended, the constructor builds a collection table, a span table and
 * a kind table, lays them out and ticks the row given by initialRow. Each change in a model is
 * recorded in lastChangedModel, clears the other two models in single-selection mode, and is
 * passed to the observer through the TaskQueue. The radio buttons switch between single and
 * multiple selection, and getAllRows gathers the ticked rows of all three models.
 */
package com.hp.cache.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.hp.net.Application;
import com.hp.app.core.view.swing.Refreshable;
import com.hp.ui.main.ThemeUtil;
import com.hp.b.a.e.a.ui2.BaseDialog;
import com.hp.chart.Flags;
import com.hp.chart.HeaderCellRenderer;
import com.hp.core.net.view.swing.ui2.ProportionalTable;
import com.hp.common.core.util.ChangeObserver;
import com.hp.app.core.util.Strings;
import com.hp.common.core.util.TaskQueue;

public class TableSelectionDialog extends BaseDialog implements ActionListener,
        TableModelListener, Refreshable {
    private Mode mode;
    private static Logger logger;
    private JRadioButton singleRadio;
    private JRadioButton multipleRadio;
    private boolean singleSelection;
    private boolean withRadios;
    private JTable collectionTable;
    private JTable spanTable;
    private JTable kindTable;
    private RowModel collectionModel;
    private RowModel spanModel;
    private SummaryModel kindModel;
    private static final double[] evenWeights;
    private static final double[] columnWeights;
    private static final String labelText;
    private static final String singleRadioText;
    private static final String multipleRadioText;
    private Settings settings;
    /**
     * Stays null until the first tableChanged, so switching to single selection before any tick
     * falls through to the warning branch in actionPerformed.
     */
    private TableModel lastChangedModel = null;
    /**
     * Row in a numbering shared by the three tables; scrollToSelection picks the table by the
     * thresholds 1, 35 and 63.
     */
    private int initialRow;
    /**
     * Observers registered through the constructor are told of every model change by tableChanged.
     */
    private TaskQueue changeNotifier;
    private static String[] strings;

    TableSelectionDialog(
            JFrame owner, String title, Mode mode, Settings settings, boolean withRadios, ChangeObserver observer, int initialRow
    ) {
        super(owner, title, false);
        this.mode = mode;
        this.settings = settings;
        this.withRadios = withRadios;
        this.initialRow = initialRow;
        this.changeNotifier = new TaskQueue();
        this.changeNotifier.addObserver(observer);
        JPanel radioPanel = new JPanel(new BorderLayout());
        this.contentPanel.add(radioPanel);
        JPanel tablePanel = new JPanel();
        radioPanel.add(tablePanel, strings[5]);
        if (this.withRadios) {
            tablePanel.add(new JLabel(labelText));
            this.singleRadio = new JRadioButton(singleRadioText, true);
            this.singleRadio.addActionListener(this);
            this.multipleRadio = new JRadioButton(multipleRadioText);
            this.multipleRadio.addActionListener(this);
            tablePanel.add(this.singleRadio);
            tablePanel.add(this.multipleRadio);
            ButtonGroup group = new ButtonGroup();
            group.add(this.singleRadio);
            group.add(this.multipleRadio);
        }

        // Single selection is the starting state whether or not radios are shown, which matches
        // singleRadio being created already selected.
        this.singleSelection = true;
        JPanel checkPanel = new JPanel();
        radioPanel.add(checkPanel, strings[2]);
        JButton closeButton = new JButton(Strings.get(1, strings[4]));
        closeButton.addActionListener(new CloseListener(this));
        checkPanel.add(closeButton);
        JButton resetButton = new JButton(Strings.get(strings[8]));
        resetButton.addActionListener(new ResetSelectionAction(this));
        checkPanel.add(resetButton);
        // All three models are created in every mode, even when their table is not, so later calls
        // on the models need no null checks; only the table fields may stay null.
        this.collectionModel = new RowModel(this);
        this.spanModel = new RowModel(this);
        this.kindModel = new SummaryModel();
        switch (this.mode) {
            case METRICS:
                // Collection rows take 1 to 34 of the shared numbering, and span rows take 36 to
                // 62.
                this.collectionModel.setRange(1, 34);
                this.collectionModel.setSingleSelection(this.singleSelection);
                this.collectionTable = new ProportionalTable(this.collectionModel, evenWeights);
                // Without the extended profile, METRICS mode shows only the collection table.
                if (this.settings.profile.isExtended()) {
                    this.spanModel.setRange(36, 62);
                    this.spanModel.setSingleSelection(this.singleSelection);
                    this.spanTable = new ProportionalTable(this.spanModel, evenWeights);
                    this.kindModel.setEntries(this.settings.profile.getExtraEntries());
                    this.kindModel.setSingleSelection(this.singleSelection);
                    this.kindTable = new ProportionalTable(this.kindModel, columnWeights);
                }
                break;
            case INTERVALS:
                this.spanModel.setRange(36, 62);
                this.spanModel.setSingleSelection(this.singleSelection);
                this.spanTable = new ProportionalTable(this.spanModel, evenWeights);
                break;
            case KINDS:
                this.kindModel.setEntries(this.settings.profile.getExtraEntries());
                this.kindModel.setSingleSelection(this.singleSelection);
                this.kindTable = new ProportionalTable(this.kindModel, columnWeights);
                break;
            default:
                logger.warning(strings[7]);
        }

        // Listening starts before scrollToSelection sets the initial tick, so any change event
        // that tick raises reaches tableChanged and the observer.
        this.setModelListening(true);
        // Only the kind table gets the custom header renderer, and the same instance is shared by
        // all of its columns.
        if (this.kindTable != null) {
            HeaderCellRenderer tableHeaderRenderer = new HeaderCellRenderer();
            Enumeration columnEnumeration = this.kindTable.getColumnModel().getColumns();

            while(columnEnumeration.hasMoreElements()) {
                TableColumn column = (TableColumn)columnEnumeration.nextElement();
                column.setHeaderRenderer(tableHeaderRenderer);
            }
        }

        JPanel scrollPanel = new JPanel();
        scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));
        switch (this.mode) {
            case METRICS:
                JScrollPane scrollPane = new JScrollPane(this.collectionTable);
                scrollPane.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[6])));
                scrollPanel.add(scrollPane);
                if (this.settings.profile.isExtended()) {
                    scrollPane = new JScrollPane(this.spanTable);
                    scrollPane.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[9])));
                    scrollPanel.add(scrollPane);
                    scrollPane = new JScrollPane(this.kindTable);
                    scrollPane.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[3])));
                    scrollPanel.add(scrollPane);
                }
                break;
            case INTERVALS:
                scrollPanel.add(new JScrollPane(this.spanTable));
                break;
            case KINDS:
                scrollPanel.add(new JScrollPane(this.kindTable));
                break;
            default:
                logger.warning(strings[7]);
                break;
        }

        radioPanel.add(scrollPanel, strings[1]);
        this.scrollToSelection();
        ThemeUtil.install(this, settings.theme);
    }

    private void scrollToSelection() {
        // Thresholds are tested from the top down. For example, initialRow 40 fails the test
        // against 63 and passes the test against 35, so span row rowFor(40) gets its column-1 tick
        // and the table scrolls to that cell. An initialRow of 0 or less ticks nothing. The kind
        // branch ticks without scrolling.
        if (this.initialRow >= 63) {
            this.kindModel.setValueAt(Boolean.TRUE, this.kindModel.rowFor(this.initialRow), 1);
        } else {
            if (this.initialRow >= 35) {
                this.spanModel.setValueAt(Boolean.TRUE, this.spanModel.rowFor(this.initialRow), 1);
                this.spanTable.scrollRectToVisible(this.spanTable.getCellRect(this.spanModel.rowFor(this.initialRow), 1, false));
            } else {
                if (this.initialRow >= 1) {
                    this.collectionModel.setValueAt(Boolean.TRUE, this.collectionModel.rowFor(this.initialRow), 1);
                    this.collectionTable.scrollRectToVisible(this.collectionTable.getCellRect(this.collectionModel.rowFor(this.initialRow), 1, false));
                }
            }
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.singleRadio) {
            this.singleSelection = true;
        } else if (e.getSource() == this.multipleRadio) {
            this.singleSelection = false;
        }

        if (this.singleSelection) {
            // Listening is suspended while clearing, so the clears do not re-enter tableChanged
            // and replace lastChangedModel with a model that was only cleared.
            this.setModelListening(false);
            if (this.lastChangedModel == this.collectionModel) {
                this.spanModel.clearSelection();
                this.kindModel.clearSelection();
            } else if (this.lastChangedModel == this.spanModel) {
                this.collectionModel.clearSelection();
                this.kindModel.clearSelection();
            } else if (this.lastChangedModel == this.kindModel) {
                this.collectionModel.clearSelection();
                this.spanModel.clearSelection();
            } else {
                // Reached when no model has changed yet, so switching to single selection leaves
                // every existing tick in place.
                logger.warning(strings[0]);
            }

            this.setModelListening(true);
        }

        // The current mode is pushed to all three models on every radio event, including a click
        // on the radio that is already selected.
        this.collectionModel.setSingleSelection(this.singleSelection);
        this.spanModel.setSingleSelection(this.singleSelection);
        this.kindModel.setSingleSelection(this.singleSelection);
    }

    private void setModelListening(boolean on) {
        if (on) {
            this.collectionModel.addTableModelListener(this);
            this.spanModel.addTableModelListener(this);
            this.kindModel.addTableModelListener(this);
        } else {
            this.collectionModel.removeTableModelListener(this);
            this.spanModel.removeTableModelListener(this);
            this.kindModel.removeTableModelListener(this);
        }

    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // The event's source decides which two models are cleared, and it is kept for a later
        // switch to single selection.
        this.lastChangedModel = (TableModel)e.getSource();
        // In single selection mode a change in one model clears the other two.
        if (this.singleSelection) {
            this.setModelListening(false);
            if (this.lastChangedModel == this.collectionModel) {
                this.spanModel.clearSelection();
                this.kindModel.clearSelection();
            } else if (this.lastChangedModel == this.spanModel) {
                this.collectionModel.clearSelection();
                this.kindModel.clearSelection();
            } else if (this.lastChangedModel == this.kindModel) {
                this.collectionModel.clearSelection();
                this.spanModel.clearSelection();
            } else {
                logger.warning(strings[0]);
            }

            this.setModelListening(true);
        }

        // Observers are notified after every change in either mode, and only after the clearing,
        // so they see the final selection.
        this.changeNotifier.notifyObservers();
    }

    /** The log whose chart the dialog picks the metrics of. */
    Flags getProfile() {
        return this.settings.profile;
    }

    /**
     * Rows come in order collection, then span, then kind; the other rows are appended to the list
     * returned by collectionModel.
     */
    List getAllRows() {
        List rows = this.collectionModel.getSelectedRows();
        rows.addAll(this.spanModel.getSelectedRows());
        rows.addAll(this.kindModel.getSelectedRows());
        return rows;
    }

    @Override
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        // updateComponentTreeUI reaches only components in the tree, and a header renderer is not
        // one of them, so a fresh renderer is installed under the new look and feel.
        if (this.kindTable != null) {
            HeaderCellRenderer tableHeaderRenderer = new HeaderCellRenderer();
            Enumeration columnEnumeration = this.kindTable.getColumnModel().getColumns();

            while(columnEnumeration.hasMoreElements()) {
                TableColumn column = (TableColumn)columnEnumeration.nextElement();
                column.setHeaderRenderer(tableHeaderRenderer);
            }
        }

    }

    /**
     * onShow, log, markShown, minimize and restore do nothing here; only close, bringToFront and
     * sendToBack act.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void log(String message) {
    }

    @Override
    public void markShown() {
    }

    @Override
    public void close() {
        // Pairs with the ThemeUtil.install call at the end of the constructor; the dialog is
        // hidden, not disposed.
        this.setVisible(false);
        ThemeUtil.uninstall(this);
    }

    @Override
    public void minimize() {
    }

    @Override
    public void restore() {
    }

    @Override
    public void bringToFront() {
        this.toFront();
    }

    @Override
    public void sendToBack() {
        this.toBack();
    }

    // Accessors used by the button listeners.
    static JRadioButton getSingleRadio(TableSelectionDialog dialog) {
        return dialog.singleRadio;
    }

    /**
     * Applies the tick for the stored initialRow again; it does not clear ticks in the other
     * tables itself.
     */
    static void refreshSelection(TableSelectionDialog dialog) {
        dialog.scrollToSelection();
    }

    static Settings getSettings(TableSelectionDialog dialog) {
        return dialog.settings;
    }

    static Logger getLogger() {
        return logger;
    }

    // Masks the only character of a one-character string; longer strings pass unchanged.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        // XOR with the same mask undoes itself, so masking a result again restores the character.
        chars[0] ^= 0x11;
        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        int i = 0;
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    static {
        String[] table = new String[10];
        strings = table;
        strings[0] = "A table changed that the dialog does not know";

        strings[1] = "Center";

        strings[2] = "South";

        strings[3] = "Kinds of collection";

        strings[4] = "Close";

        strings[5] = "North";

        strings[6] = "Metrics of each collection";

        strings[7] = "Unknown kind of metric table";

        strings[8] = "Reset";

        strings[9] = "Metrics of spans of the run";

        // The logger and the texts below are set once when the class loads, before any dialog is
        // built.
        logger = Application.getLogger();
        evenWeights = new double[]{0.5D, 0.5D};
        // The seven kind-table weights sum to 1.0: 0.175, plus three times 0.135, plus three times
        // 0.14.
        columnWeights = new double[]{0.175D, 0.135D, 0.14D, 0.135D, 0.14D, 0.135D, 0.14D};
        labelText = Strings.get(1, "Choose");
        singleRadioText = Strings.get(1, "one metric");
        multipleRadioText = Strings.get(1, "several metrics");
    }
}
