/*
 * Draws a timeline of stacked per-row event bars into an off-screen image that follows the owning
 * list view's viewport, and adds the matching color legend. paint() reallocates the image when the
 * panel width or view height changes, and marks it stale when the view rectangle changes or the
 * horizontal scroll runs past a 40-pixel margin. A stale image gets stripes, grid lines and bars
 * redrawn before being copied to the screen with a horizontal shift. Buffer size, validity and the
 * rendered and current offsets live on the owner rather than here, so they are shared with it.
 * Rows are 18 pixels tall and bars 13 pixels.
 */
package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.jfree.chart.plot.XYPlot;

import com.hp.b.a.model.BaseCounter;

class TimelinePanel extends JPanel
{
    private BufferedImage buffer;
    private Graphics2D bufferGraphics;
    private Rectangle lastViewRect;

    public TimelinePanel(EntryListView entries)
    {
        owner = entries;

        // Same color the buffer is cleared to, so areas the image does not cover match it.
        setBackground(EntryListView.getHighlightColor(entries));
    }

    @Override
    public synchronized void paint(Graphics graphics)
    {
        // Only redraw the backing buffer if we have to.
        Rectangle viewRect = EntryListView.getViewport(owner).getViewRect();

        Dimension size = getSize();
        // The buffer tracks the viewport height, not the panel height, because only the visible
        // slice of rows is ever rendered.
        boolean reallocate = size.width != owner.bufferWidth || viewRect.height != owner.bufferHeight;
        if (reallocate) {
            owner.bufferWidth = size.width;
            owner.bufferHeight = viewRect.height;
            // The extra 40 pixels on the right let the cached image cover the view while the
            // content scrolls up to 40 pixels before a redraw is needed.
            buffer = (BufferedImage) createImage(owner.bufferWidth + 40,
                                                 viewRect.height);
            bufferGraphics = buffer.createGraphics();
            bufferGraphics.setBackground(EntryListView.getHighlightColor(owner));
        }

        // Any change of visible rectangle, including vertical scrolling, forces a full redraw.
        if (reallocate || lastViewRect == null || !viewRect.equals(lastViewRect)) {
            owner.bufferValid = false;
        }

        // The buffer is 40 pixels wider than the view; redraw it once the
        // scroll offset has moved past that margin.
        int xtranslate = owner.toPixel(owner.renderedOffset) -
                         owner.toPixel(owner.contentOffset) + 40;
        // Example: rendered offset at pixel 100 and content at 130 gives 100 - 130 + 40 = 10,
        // still covered by the margin; content at 150 gives -10, so the image is redrawn.
        if (xtranslate < 0) {
            owner.bufferValid = false;
        }

        Object[] rows = EntryListView.getItems(owner);

        if (!owner.bufferValid) {
            bufferGraphics.clearRect(0, 0, owner.bufferWidth, viewRect.height);
            bufferGraphics.setFont(AbstractInfoPanel.PLAIN_FONT);

            // Short circuit rendering if there is nothing to display: the
            // cleared buffer still covers the view.
            if (rows.length == 0) {
                // Returns before bufferValid is set, so an empty list clears and redraws the
                // buffer on every paint.
                graphics.drawImage(buffer, viewRect.x, viewRect.y, this);
                return;
            }

            // Stripe the background, in line with the rows
            Color stripeColor = EntryListView.getAccentColor(owner);
            // Starting at a negative offset keeps stripes aligned with row boundaries: with
            // viewRect.y = 40 the first stripe spans -4 to 14, matching row 2 at 36 to 54. Colors
            // alternate between accent and background every 18 pixels, beginning with the
            // background color.
            for (int stripe = -(viewRect.y % 18); stripe < viewRect.height; stripe += 18) {
                stripeColor = stripeColor.equals(EntryListView.getBackgroundColor(owner)) ?
                             EntryListView.getAccentColor(owner) :
                             EntryListView.getBackgroundColor(owner);
                bufferGraphics.setColor(stripeColor);
                bufferGraphics.fillRect(0, stripe, owner.bufferWidth +
                                                   40, 18);
            }

            // Render the grid.
            drawGridLines(bufferGraphics, viewRect);

            // Render the timeline
            drawRowSegments(bufferGraphics, viewRect, rows);

            // Remember the parameters of the buffer so that we know if it must
            // be updated later
            owner.renderedOffset = owner.contentOffset;
            lastViewRect = viewRect;
            owner.bufferValid = true;
        }

        // The shift equals xtranslate minus 40: it is zero right after a redraw and moves the
        // image left as the content offset grows past the rendered one.
        graphics.drawImage(buffer, viewRect.x + owner.toPixel(owner.renderedOffset) -
                                   owner.toPixel(owner.contentOffset), viewRect.y, this);
    }

    private void drawGridLines(Graphics graphics, Rectangle viewRect)
    {
        // Grid lines are skipped entirely when the owner's grid flag is off.
        if (!owner.gridEnabled) return;

        Color currentColor = graphics.getColor();
        Graphics2D graphics2 = (Graphics2D) graphics;
        Stroke stroke = graphics2.getStroke();
        // The original stroke and color are saved and put back after the loop so later drawing on
        // the same graphics is unaffected.
        graphics2.setStroke(XYPlot.DEFAULT_GRIDLINE_STROKE);

        // Paint a gridline every unit size
        long unitSize = owner.getUnitSize(owner.timeSpan);

        long gridRight = owner.baseOffset + owner.contentOffset;
        // Integer division rounds the left edge down to a unit multiple and the right edge up past
        // it. Example: gridRight 10500, timeSpan 3000, unit 1000 gives lines at 7000 through
        // 11000; subtracting baseOffset converts each back to a content offset for toPixel.
        long gridOffset = (gridRight - owner.timeSpan) / unitSize * unitSize;
        long gridBound = (gridRight / unitSize + 1) * unitSize;

        graphics.setColor(Color.GRAY);
        for (long x = gridOffset; x <= gridBound; x += unitSize) {
            graphics.drawLine(owner.toPixel(x - owner.baseOffset), 0,
                              owner.toPixel(x - owner.baseOffset), viewRect.height);
        }

        graphics2.setStroke(stroke);
        graphics.setColor(currentColor);
    }


    private void drawRowSegments(Graphics graphics, Rectangle rect, Object[] rows)
    {
        if (rows.length == 0) return;

        // the first row may show in part: it starts above the view
        int baseY = -(rect.y % 18);

        Color color = bufferGraphics.getColor();
        int firstRow = rect.y /
                       18;
        // Two extra rows cover partly visible rows at both edges. Example: y = 40, height = 100
        // gives rows 2 to 8, clamped to the row count.
        int lastRow = firstRow + rect.height / 18 + 2;
        if (lastRow > rows.length) lastRow = rows.length;

        BaseCounter checker = EntryListView.getModelOf(owner).getOverlapChecker();

        for (int index = firstRow; index < lastRow;
                index++, baseY += 18) {
            Row row = (Row) rows[index];
            int rowIndex = row.getIndex();

            long start = 0, end = 0;
            long drawStamp = 0;
            long dropStamp = 0;

            for (int colIndex = owner.startIndex; colIndex < owner.endIndex; colIndex++) {
                // Columns 0, 1 and 2 of the model hold a row's enter, exit and send values at the
                // same event position; a negative index means the row has no event in this column.
                int eventIndex = EntryListView.getModelOf(owner).getColumn(0, colIndex).indexOf(rowIndex);
                if (eventIndex >= 0) {
                    long enterStamp =
                            EntryListView.getModelOf(owner).getColumn(0, colIndex).getValues()[eventIndex];
                    long exitStamp =
                            EntryListView.getModelOf(owner).getColumn(1, colIndex).getValues()[eventIndex];
                    long sendStamp =
                            EntryListView.getModelOf(owner).getColumn(2, colIndex).getValues()[eventIndex];

                    long duration = enterStamp + exitStamp + sendStamp;

                    // Nothing to draw when every part is zero
                    if (enterStamp == 0 && exitStamp == 0 && sendStamp == 0) continue;

                    int seg[] = new int[3];
                    int maxSeg = 0;

                    // Parts are stacked top to bottom as send, enter, exit, and maxSeg ends on the
                    // largest, the earlier index winning ties. Example: 10, 45, 45 of 100 scale to
                    // 1, 5, 5; total 11, so seg[1] grows to 7.
                    seg[0] = scaleToUnits(sendStamp, duration);
                    seg[1] = scaleToUnits(enterStamp, duration);
                    if (seg[maxSeg] < seg[1]) maxSeg = 1;
                    seg[2] = scaleToUnits(exitStamp, duration);
                    if (seg[maxSeg] < seg[2]) maxSeg = 2;

                    // Force the parts to add up to the bar height of 13
                    // pixels, adjusting the largest value.
                    int total = 0;
                    for (int i = 0; i < seg.length; i++) {
                        total += seg[i];
                    }
                    seg[maxSeg] += 13 - total;

                    // The first column has no previous timestamp, so start becomes -1, which also
                    // bypasses the overlap check below.
                    start = (colIndex > 0) ? EntryListView.getModelOf(owner).getTimestamp(
                            colIndex - 1) : -1;
                    end = EntryListView.getModelOf(owner).getTimestamp(colIndex);

                    // Skip the event when the previous timestamp does not
                    // overlap with this one
                    if (start > 0 && !checker.overlaps(start, end)) {
                        continue;
                    }

                    if (start < 0) {
                        // A first-column bar is drawn over a span 5000 timestamp units wide ending
                        // at its column timestamp.
                        drawStamp = end - 5000;
                    } else {
                        drawStamp = start;
                    }

                    if (seg[0] > 0) {
                        // Bars start 3 pixels below the row top; each following part is stacked
                        // under the heights of the ones above it.
                        int eventBaseY = baseY + 3;

                        bufferGraphics.setColor(EntryListView.getGreenColor());
                        bufferGraphics.fillRect(owner.toPixel(drawStamp), eventBaseY,
                                                owner.toPixel(end) - owner.toPixel(drawStamp), seg[0]);
                    }
                    if (seg[1] > 0) {
                        int eventBaseY = baseY + 3 + seg[0];

                        bufferGraphics.setColor(EntryListView.getOrangeColor());
                        bufferGraphics.fillRect(owner.toPixel(drawStamp), eventBaseY,
                                                owner.toPixel(end) - owner.toPixel(drawStamp), seg[1]);
                    }
                    if (seg[2] > 0) {
                        int eventBaseY = baseY + 3 + seg[0] + seg[1];

                        bufferGraphics.setColor(EntryListView.getRedColor());
                        bufferGraphics.fillRect(owner.toPixel(drawStamp), eventBaseY,
                                                owner.toPixel(end) - owner.toPixel(drawStamp), seg[2]);
                    }
                }
            }

        }

        // Restores the color saved on entry so the caller's later drawing keeps its color.
        bufferGraphics.setColor(color);
    }

    private int scaleToUnits(long time, long duration)
    {
        // Example: 10 of 100 gives 1.3, truncated to 1; any nonzero part under one pixel is raised
        // to 1 so it stays visible, which is why the sum can differ from 13.
        double units = ((double) time / (double) duration) * 13.0;
        if (units > 0 && units < 1) return 1;
        return (int) units;
    }

    /**
     * The list view whose viewport, model and buffer state this panel reads and updates.
     */
    final EntryListView owner;

    /**
     * Adds one legend entry per bar color, each paired with a listener bound to the same color
     * key.
     */
    public void addLegend(JPanel panel)
    {
        owner.addLegendEntry(panel, EntryListView.getGreenColor(), EntryListView.getGreenKey(),
                             new LegendColorListener(owner, EntryListView.getGreenKey()));
        owner.addLegendEntry(panel, EntryListView.getOrangeColor(), EntryListView.getOrangeKey(),
                             new LegendColorListener(owner, EntryListView.getOrangeKey()));
        owner.addLegendEntry(panel, EntryListView.getRedColor(), EntryListView.getRedKey(), new LegendColorListener(
                owner, EntryListView.getRedKey()));
    }
}
