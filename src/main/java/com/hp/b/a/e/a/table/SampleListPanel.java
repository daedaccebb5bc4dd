package com.hp.b.a.e.a.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import com.hp.analyzer.core.metrics.nodes.SeriesModel;
import com.hp.b.a.model.ArrayCounter;
import com.hp.profiler.analysis.metrics.data.DataListener;
import com.hp.profiler.analysis.metrics.data.DataSource;

/**
 * The samples of a series model as a list drawn on a ScrollablePanel: below a margin of 3
 * pixels, a row of 16 pixels a sample, with its time and the value of each series. A press
 * marks a row, a click selects it and a double click opens it (the nodes and values of its
 * counters); the action C (DelegatingAction) copies the selected row.
 */
public class SampleListPanel extends JPanel implements DataListener {
    private static final int COLUMN_WIDTH = 100;

    /**
     * Rows are drawn on this canvas, which the scroll pane shows.
     */
    final ScrollablePanel canvas = new ScrollablePanel(this);
    private final JScrollPane scrollPane = new JScrollPane(canvas);
    private final SeriesModel model;
    int contentWidth;
    int contentHeight;
    int rowCount;
    Object selectedItem;
    Object highlighted;

    public SampleListPanel(SeriesModel model) {
        super(new BorderLayout());
        this.model = model;
        add(scrollPane, BorderLayout.CENTER);
        canvas.addMouseListener(new TableMouseAdapter(this, null));
        // The viewport size enters the canvas's preferred size, so it is worked out again on
        // resize.
        scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                canvas.updatePreferredSize();
            }
        });
        model.addListener(this);
        // The rows are filled in at once instead of waiting for the first change.
        dataChanged(model);
    }

    static JViewport getViewport(SampleListPanel list) {
        return list.scrollPane.getViewport();
    }

    SeriesModel getDataModel() {
        return model;
    }

    /** Takes the samples the model has now. */
    public void dataChanged(DataSource source) {
        rowCount = model.getEntryCount();
        // One column for the time plus one per series: 3 series give 400 pixels.
        contentWidth = COLUMN_WIDTH * (1 + model.getSeriesCount());
        // A 3 pixel margin plus 16 a row: 10 rows give 163.
        contentHeight = 3 + 16 * rowCount;
        canvas.updatePreferredSize();
        canvas.repaint();
    }

    /** The texts of a row: the time of the sample (seconds), then the value of each series. */
    private String[] getCells(int row) {
        String[] cells = new String[1 + model.getSeriesCount()];
        // Stamps are in ms: 1500 shows as "1.500 s", with the default locale's decimal sign.
        cells[0] = String.format("%.3f s", model.getTimestamp(row) / 1000.0);
        for (int s = 1; s < cells.length; s++) {
            // Cell 0 holds the time, so cell s holds series s - 1; values get grouping separators.
            cells[s] = String.format("%,d", model.getValue(s - 1, row));
        }
        return cells;
    }

    /** Draws the rows in the clip, the selected one highlighted, the marked one grey. */
    void drawContent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        // Only rows crossing the clip are drawn: clip.y 35 gives row 2. The last bound is
        // exclusive and capped at rowCount; without a clip every row is drawn.
        int first = clip == null ? 0 : Math.max(0, (clip.y - 3) / 16);
        int last = clip == null ? rowCount : Math.min(rowCount, (clip.y + clip.height - 3) / 16 + 1);
        g.setFont(AbstractInfoPanel.PLAIN_FONT);
        // The text sits so its descent ends one pixel above the row's bottom.
        int baseline = 16 - g.getFontMetrics().getDescent() - 1;
        for (int row = first; row < last; row++) {
            int y = 3 + 16 * row;
            Object entry = model.getEntry(row);
            // Rows match the selection and the mark by identity, not equals.
            if (entry == selectedItem || entry == highlighted) {
                g.setColor(entry == selectedItem ? SystemColor.textHighlight : Color.LIGHT_GRAY);
                g.fillRect(0, y, canvas.getWidth(), 16);
            }
            g.setColor(entry == selectedItem ? SystemColor.textHighlightText : Color.BLACK);
            String[] cells = getCells(row);
            for (int c = 0; c < cells.length; c++) {
                g.drawString(cells[c], 4 + COLUMN_WIDTH * c, y + baseline);
            }
        }
    }

    /** A press with the first button marks its row until the click selects it. */
    void handlePress(int row, MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            // A press below the last row clears the mark.
            highlighted = row < rowCount ? model.getEntry(row) : null;
            canvas.repaint();
        }
    }

    /** Brings the selected row into view. */
    void refreshSelection() {
        // Scrolls for every row holding the selected entry, so the last such row ends in view.
        for (int row = 0; row < rowCount; row++) {
            if (model.getEntry(row) == selectedItem) {
                canvas.scrollToRow(row);
            }
        }
    }

    /** Copies the selected row to the clipboard, its cells tab separated. */
    void handleAction() {
        // The clipboard ends up holding the last row that matches, tab separated and ending in a
        // newline.
        for (int row = 0; row < rowCount; row++) {
            if (model.getEntry(row) == selectedItem) {
                StringSelection text = new StringSelection(String.join("\t", getCells(row)) + "\n");
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(text, text);
            }
        }
    }

    /** Shows the nodes and values of the row's counters, one line each. */
    void openEntry(int row) {
        // Rows past the end, as from a click below the list, open nothing.
        if (row >= rowCount) {
            return;
        }
        ArrayCounter[] counters = model.getEntry(row);
        StringBuilder text = new StringBuilder();
        for (int c = 0; c < counters.length; c++) {
            // A missing counter adds no lines.
            int[] keys = counters[c] == null ? new int[0] : counters[c].getKeys();
            for (int i = 0; i < keys.length; i++) {
                // The i-th key belongs to the i-th value.
                text.append(counters[c].getNode(keys[i]).getName()).append('\t')
                        .append(counters[c].getValues()[i]).append('\n');
            }
        }
        // The dialog is titled with the row's time.
        JOptionPane.showMessageDialog(this, new JScrollPane(new JTextArea(text.toString(), 20, 40)),
                getCells(row)[0], JOptionPane.PLAIN_MESSAGE);
    }
}
