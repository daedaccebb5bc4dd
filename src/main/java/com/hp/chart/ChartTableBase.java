package com.hp.chart;

import com.hp.platform.core.api.Presenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.table.DefaultTableModel;

/**
 * A table of the GC data window with its headings, drawn by StyledCellRenderer (coloured, bold
 * cells, tool tips) and HeaderCellRenderer, its columns in fixed proportions, and a caption
 * below it. Its pop-up menu copies the selected cells as "name: value" lines; a subclass names
 * the cells from the rows of its panel.
 */
public class ChartTableBase extends JPanel {
    // the labels that carry a tool tip of their own, collected while the cells are drawn
    private final List tooltipLabels = new ArrayList();
    private final DefaultTableModel model = new DefaultTableModel() {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final TooltipTable table = new TooltipTable(this, new double[0]);
    private final JLabel caption = new JLabel();
    private Object[] headings = new Object[0];
    private Object[][] data = new Object[0][];

    public ChartTableBase() {
        super(new BorderLayout());
        table.setModel(model);
        table.setDefaultRenderer(Object.class, new StyledCellRenderer(this, null));
        table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer(this, null));
        table.getTableHeader().setReorderingAllowed(false);
        table.setCellSelectionEnabled(true);
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e) {
                copySelection();
            }
        });
        table.setComponentPopupMenu(popup);
        add(table.getTableHeader(), BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
        add(caption, BorderLayout.SOUTH);
    }

    /** As wide as there is room for, as high as its rows. */
    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
    }

    public void setColumnHeadings(Object[] headings) {
        this.headings = headings;
    }

    public void setData(Object[][] data) {
        this.data = data;
    }

    public void setColumnWidths(double[] widths) {
        table.setProportions(widths);
    }

    public void setCaption(String text) {
        caption.setText(text);
    }

    /** Shows the headings and rows set last. */
    public void updateTable() {
        model.setDataVector(data, headings);
        revalidate();
        repaint();
    }

    /** Forgets the tool tip labels of the cells drawn so far: the cells are drawn anew. */
    public void clear() {
        tooltipLabels.clear();
    }

    static List getTooltipLabels(ChartTableBase table) {
        return table.tooltipLabels;
    }

    /** The name of the figure a cell shows: here its column heading. */
    public String getCellKey(int row, int column) {
        return String.valueOf(headings[column]);
    }

    /** The figure a cell shows. */
    public String getCellValue(int row, int column) {
        return String.valueOf(data[row][column]);
    }

    /** The component the table belongs to (the clipboard is that of its toolkit). */
    public Component getComponent() {
        return this;
    }

    public String getTitle() {
        return caption.getText();
    }

    /** The data set shown; null where the table stands alone. */
    public Presenter getOptions() {
        return null;
    }

    private void copySelection() {
        StringBuilder text = new StringBuilder();
        Presenter shown = getOptions();
        text.append(shown == null ? "" : shown.getTitle() + ": ").append(getTitle()).append('\n');
        for (int row : table.getSelectedRows()) {
            for (int column : table.getSelectedColumns()) {
                text.append(getCellKey(row, column)).append(": ").append(getCellValue(row, column)).append('\n');
            }
        }
        StringSelection selection = new StringSelection(text.toString());
        getComponent().getToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
