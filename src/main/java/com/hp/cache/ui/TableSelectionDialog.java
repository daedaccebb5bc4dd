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
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private boolean firstSelected;
    private boolean withRadios;
    private JTable primaryTable;
    private JTable secondaryTable;
    private JTable tertiaryTable;
    private RowModel firstModel;
    private RowModel secondModel;
    private SummaryModel thirdModel;
    private static final double[] evenWeights;
    private static final double[] columnWeights;
    private static final String labelText;
    private static final String firstRadioText;
    private static final String secondRadioText;
    private Settings settings;
    private TableModel lastChangedModel = null;
    private int initialRow;
    private TaskQueue changeNotifier;
    private static String[] strings;

    TableSelectionDialog(
            JFrame f, String title, Mode m, Settings s, boolean b, ChangeObserver n, int r
    ) {
        super(f, title, false);
        this.mode = m;
        this.settings = s;
        this.withRadios = b;
        this.initialRow = r;
        this.changeNotifier = new TaskQueue();
        this.changeNotifier.addObserver(n);
        JPanel radioPanel = new JPanel(new BorderLayout());
        this.contentPanel.add(radioPanel);
        JPanel tablePanel = new JPanel();
        radioPanel.add(tablePanel, strings[5]);
        if (this.withRadios) {
            tablePanel.add(new JLabel(labelText));
            this.firstRadio = new JRadioButton(firstRadioText, true);
            this.firstRadio.addActionListener(this);
            this.secondRadio = new JRadioButton(secondRadioText);
            this.secondRadio.addActionListener(this);
            tablePanel.add(this.firstRadio);
            tablePanel.add(this.secondRadio);
            ButtonGroup g = new ButtonGroup();
            g.add(this.firstRadio);
            g.add(this.secondRadio);
        }

        this.firstSelected = true;
        JPanel checkPanel = new JPanel();
        radioPanel.add(checkPanel, strings[2]);
        JButton b1 = new JButton(Strings.get(1, strings[4]));
        b1.addActionListener(new ToggleAction(this));
        checkPanel.add(b1);
        JButton b2 = new JButton(Strings.get(strings[8]));
        b2.addActionListener(new ResetSelectionAction(this));
        checkPanel.add(b2);
        this.firstModel = new RowModel(this);
        this.secondModel = new RowModel(this);
        this.thirdModel = new SummaryModel();
        switch (this.mode) {
            case METRICS:
                this.firstModel.setRange(1, 34);
                this.firstModel.setSingleSelection(this.firstSelected);
                this.primaryTable = new ProportionalTable(this.firstModel, evenWeights);
                if (this.settings.profile.isExtended()) {
                    this.secondModel.setRange(36, 62);
                    this.secondModel.setSingleSelection(this.firstSelected);
                    this.secondaryTable = new ProportionalTable(this.secondModel, evenWeights);
                    this.thirdModel.setEntries(this.settings.profile.getExtraEntries());
                    this.thirdModel.setSingleSelection(this.firstSelected);
                    this.tertiaryTable = new ProportionalTable(this.thirdModel, columnWeights);
                }
                break;
            case INTERVALS:
                this.secondModel.setRange(36, 62);
                this.secondModel.setSingleSelection(this.firstSelected);
                this.secondaryTable = new ProportionalTable(this.secondModel, evenWeights);
                break;
            case KINDS:
                this.thirdModel.setEntries(this.settings.profile.getExtraEntries());
                this.thirdModel.setSingleSelection(this.firstSelected);
                this.tertiaryTable = new ProportionalTable(this.thirdModel, columnWeights);
                break;
            default:
                logger.warning(strings[7]);
        }

        this.setModelListening(true);
        if (this.tertiaryTable != null) {
            HeaderCellRenderer tableHeaderRenderer = new HeaderCellRenderer();
            Enumeration columnEnumeration = this.tertiaryTable.getColumnModel().getColumns();

            while(columnEnumeration.hasMoreElements()) {
                TableColumn column = (TableColumn)columnEnumeration.nextElement();
                column.setHeaderRenderer(tableHeaderRenderer);
            }
        }

        JPanel scrollPanel = new JPanel();
        scrollPanel.setLayout(new BoxLayout(scrollPanel, 1));
        switch (this.mode) {
            case METRICS:
                JScrollPane sp = new JScrollPane(this.primaryTable);
                sp.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[6])));
                scrollPanel.add(sp);
                if (this.settings.profile.isExtended()) {
                    sp = new JScrollPane(this.secondaryTable);
                    sp.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[9])));
                    scrollPanel.add(sp);
                    sp = new JScrollPane(this.tertiaryTable);
                    sp.setBorder(BorderFactory.createTitledBorder(Strings.get(1, strings[3])));
                    scrollPanel.add(sp);
                }
                break;
            case INTERVALS:
                scrollPanel.add(new JScrollPane(this.secondaryTable));
                break;
            case KINDS:
                scrollPanel.add(new JScrollPane(this.tertiaryTable));
                break;
            default:
                logger.warning(strings[7]);
                break;
        }

        radioPanel.add(scrollPanel, strings[1]);
        this.scrollToSelection();
        ThemeUtil.install(this, s.theme);
    }

    private void scrollToSelection() {
        if (this.initialRow >= 63) {
            this.thirdModel.setValueAt(Boolean.TRUE, this.thirdModel.rowFor(this.initialRow), 1);
        } else {
            if (this.initialRow >= 35) {
                this.secondModel.setValueAt(Boolean.TRUE, this.secondModel.rowFor(this.initialRow), 1);
                this.secondaryTable.scrollRectToVisible(this.secondaryTable.getCellRect(this.secondModel.rowFor(this.initialRow), 1, false));
            } else {
                if (this.initialRow >= 1) {
                    this.firstModel.setValueAt(Boolean.TRUE, this.firstModel.rowFor(this.initialRow), 1);
                    this.primaryTable.scrollRectToVisible(this.primaryTable.getCellRect(this.firstModel.rowFor(this.initialRow), 1, false));
                }
            }
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.firstRadio) {
            this.firstSelected = true;
        } else if (e.getSource() == this.secondRadio) {
            this.firstSelected = false;
        }

        if (this.firstSelected) {
            this.setModelListening(false);
            if (this.lastChangedModel == this.firstModel) {
                this.secondModel.clearSelection();
                this.thirdModel.clearSelection();
            } else if (this.lastChangedModel == this.secondModel) {
                this.firstModel.clearSelection();
                this.thirdModel.clearSelection();
            } else if (this.lastChangedModel == this.thirdModel) {
                this.firstModel.clearSelection();
                this.secondModel.clearSelection();
            } else {
                logger.warning(strings[0]);
            }

            this.setModelListening(true);
        }

        this.firstModel.setSingleSelection(this.firstSelected);
        this.secondModel.setSingleSelection(this.firstSelected);
        this.thirdModel.setSingleSelection(this.firstSelected);
    }

    private void setModelListening(boolean on) {
        if (on) {
            this.firstModel.addTableModelListener(this);
            this.secondModel.addTableModelListener(this);
            this.thirdModel.addTableModelListener(this);
        } else {
            this.firstModel.removeTableModelListener(this);
            this.secondModel.removeTableModelListener(this);
            this.thirdModel.removeTableModelListener(this);
        }

    }

    @Override
    public void tableChanged(TableModelEvent e) {
        this.lastChangedModel = (TableModel)e.getSource();
        // In single selection mode a change in one model clears the other two.
        if (this.firstSelected) {
            this.setModelListening(false);
            if (this.lastChangedModel == this.firstModel) {
                this.secondModel.clearSelection();
                this.thirdModel.clearSelection();
            } else if (this.lastChangedModel == this.secondModel) {
                this.firstModel.clearSelection();
                this.thirdModel.clearSelection();
            } else if (this.lastChangedModel == this.thirdModel) {
                this.firstModel.clearSelection();
                this.secondModel.clearSelection();
            } else {
                logger.warning(strings[0]);
            }

            this.setModelListening(true);
        }

        this.changeNotifier.notifyObservers();
    }

    /** The log whose chart the dialog picks the metrics of. */
    Flags getProfile() {
        return this.settings.profile;
    }

    List getAllRows() {
        List rows = this.firstModel.getSelectedRows();
        rows.addAll(this.secondModel.getSelectedRows());
        rows.addAll(this.thirdModel.getSelectedRows());
        return rows;
    }

    @Override
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
        if (this.tertiaryTable != null) {
            HeaderCellRenderer tableHeaderRenderer = new HeaderCellRenderer();
            Enumeration columnEnumeration = this.tertiaryTable.getColumnModel().getColumns();

            while(columnEnumeration.hasMoreElements()) {
                TableColumn column = (TableColumn)columnEnumeration.nextElement();
                column.setHeaderRenderer(tableHeaderRenderer);
            }
        }

    }

    @Override
    public void onShow() {
    }

    @Override
    public void log(String sm) {
    }

    @Override
    public void markShown() {
    }

    @Override
    public void close() {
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
    static JRadioButton getFirstRadio(TableSelectionDialog t) {
        return t.firstRadio;
    }

    static void refreshSelection(TableSelectionDialog t) {
        t.scrollToSelection();
    }

    static Settings getSettings(TableSelectionDialog t) {
        return t.settings;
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

        logger = Application.getLogger();
        evenWeights = new double[]{0.5D, 0.5D};
        columnWeights = new double[]{0.175D, 0.135D, 0.14D, 0.135D, 0.14D, 0.135D, 0.14D};
        labelText = Strings.get(1, "Choose");
        firstRadioText = Strings.get(1, "one metric");
        secondRadioText = Strings.get(1, "several metrics");
    }
}
