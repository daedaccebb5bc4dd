package com.hp.profiler.core.ui.view.panels;

import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.net.Application;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.BatchRecordWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel of a single-counter metric: a line chart of the values the record writer reads
 * from the page over time (newest at the right), titled with the metric and its unit.
 */
public class ParameterizedPanel extends AbstractInfoPanel implements ChangeListener {
    private static final Color[] COLORS = { new Color(0x3366CC), new Color(0xDC3912), new Color(0x109618) };

    private final BatchRecordWriter writer;
    private final JLabel heading = new JLabel();
    private final Plot plot = new Plot();
    private String unit;
    private String description;
    private long origin;
    private int window;

    /**
     * @param writer the rows shown
     * @param title title of the panel
     * @param names names of the values (legend)
     * @param descriptions descriptions of the values
     * @param index the panel's index among the metric's panels
     * @param unit unit of the values, or null
     */
    public ParameterizedPanel(BatchRecordWriter writer, String title, String[] names, String[] descriptions,
            int index, String unit) {
        super(title, null, names, descriptions);
        this.writer = writer;
        this.unit = unit;
        // The panel listens from the start; dispose() removes it and disposes the writer too.
        writer.addListener(this);
        updateHeading();
    }

    @Override
    public BaseReader getReader() {
        return writer;
    }

    public void setLabel(String label) {
        this.label = label;
        updateHeading();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description != null ? description : super.getDescription();
    }

    /** The unit of the values; an empty one keeps the metric's own. */
    public void setUnit(String unit) {
        // A null or empty unit leaves the current one.
        if (unit != null && unit.length() > 0) {
            this.unit = unit;
            updateHeading();
        }
    }

    /** Time (ms) the row times count from. */
    @Override
    public void setOffset(long offset) {
        origin = offset;
        plot.repaint();
    }

    /** The chart spaces the rows evenly: the sample interval changes nothing. */
    public void setWidth(int width) {
    }

    /** Shows at most this many of the newest rows; 0 fits them to the width. */
    public void setCount(int count) {
        window = count;
        plot.repaint();
    }

    @Override
    protected JComponent createPanel() {
        JPanel body = new JPanel(new BorderLayout());
        body.add(heading, BorderLayout.NORTH);
        body.add(plot, BorderLayout.CENTER);
        return body;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(600, 300);
    }

    @Override
    protected List listChildren() {
        return null;
    }

    @Override
    public void dispose() {
        // Removes the listener before disposing the writer, so no late change reaches the panel.
        writer.removeListener(this);
        writer.dispose();
    }

    /** Told by the writer that new rows came in. */
    public void stateChanged(ChangeEvent event) {
        // The writer may tell the panel from any thread; the label and the chart are touched only
        // on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateHeading();
                plot.repaint();
            }
        });
    }

    /** Writes the rows as text: time and values, tab-separated. */
    @Override
    public String writeText(PrintWriter out) {
        out.println(heading.getText());
        DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM, Application.getLocale());
        // Reads under the writer's lock, the same lock the chart takes while painting.
        synchronized (writer) {
            for (int r = 0; r < writer.getRowCount(); r++) {
                // The row key is a time in ms counted from origin.
                StringBuffer line = new StringBuffer(time.format(new Date(origin + writer.getKey(r))));
                for (int c = 0; c < writer.getColumnCount(); c++) {
                    line.append('\t').append(writer.getValue(r, c));
                }
                out.println(line);
            }
        }
        return label;
    }

    private void updateHeading() {
        StringBuffer text = new StringBuffer(label != null ? label : "");
        if (unit != null && unit.length() > 0) {
            text.append(" (").append(unit).append(')');
        }
        int rows = writer.getRowCount();
        // The heading shows the first value of the newest row as the current value.
        if (rows > 0) {
            text.append(": ").append(NumberFormat.getIntegerInstance(Application.getLocale())
                    .format(writer.getValue(rows - 1, 0)));
        }
        heading.setText(text.toString());
    }

    /** The chart: one line per value column over the newest rows that fit the width. */
    private final class Plot extends JPanel {
        Plot() {
            setBackground(Color.WHITE);
            setPreferredSize(new Dimension(400, 200));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            int width = getWidth();
            int height = getHeight();
            int top = 14;
            int bottom = 16;
            synchronized (writer) {
                int count = writer.getRowCount();
                // A window above 0 shows that many of the newest rows. Otherwise it shows one row
                // per 3 pixels, at least 2: a width of 600 fits 200. Either way, no more rows than
                // exist are shown.
                int shown = Math.min(count, window > 0 ? window : Math.max(2, width / 3));
                int first = count - shown;
                // Starts at 1 so the scale never divides by 0.
                long max = 1L;
                for (int r = first; r < count; r++) {
                    for (int c = 0; c < writer.getColumnCount(); c++) {
                        max = Math.max(max, writer.getValue(r, c));
                    }
                }
                g.setColor(new Color(0xE0E0E0));
                for (int m = 0; m <= 4; m++) {
                    // Draws five lines, at the top, the bottom and the quarters of the plot area.
                    int y = top + (height - top - bottom) * m / 4;
                    g.drawLine(0, y, width, y);
                }
                g.setColor(Color.DARK_GRAY);
                g.drawString(NumberFormat.getIntegerInstance(Application.getLocale()).format(max), 4, top - 2);
                for (int c = 0; c < writer.getColumnCount(); c++) {
                    g.setColor(COLORS[c % COLORS.length]);
                    int lastX = -1;
                    int lastY = 0;
                    for (int r = first; r < count; r++) {
                        // Spreads the rows from 0 to width - 1: 5 rows in a width of 401 fall at
                        // 0, 100, 200, 300, 400. A single row is at 0.
                        int x = shown > 1 ? (r - first) * (width - 1) / (shown - 1) : 0;
                        // max maps to top and 0 to height - bottom. With a height of 230, the area
                        // is 200, so half of max falls at y 114.
                        int y = top + (int) ((max - writer.getValue(r, c)) * (height - top - bottom) / max);
                        // The first point has nothing to join, so a single row draws no line.
                        if (lastX >= 0) {
                            g.drawLine(lastX, lastY, x, y);
                        }
                        lastX = x;
                        lastY = y;
                    }
                    // Columns beyond the given names get no legend.
                    if (c < names.length) {
                        g.drawString(names[c], 60 + c * 120, top - 2);
                    }
                }
                // The first and last shown rows' times label the ends of the time axis.
                if (count > 0) {
                    DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM, Application.getLocale());
                    g.setColor(Color.DARK_GRAY);
                    g.drawString(time.format(new Date(origin + writer.getKey(first))), 4, height - 3);
                    String last = time.format(new Date(origin + writer.getKey(count - 1)));
                    g.drawString(last, width - g.getFontMetrics().stringWidth(last) - 4, height - 3);
                }
            }
        }
    }
}
