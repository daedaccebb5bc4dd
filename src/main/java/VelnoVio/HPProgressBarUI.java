/*
 * Paints progress bars as an 11 px track with colors read from UIManager at install time. paint
 * clears the area with the parent's background, then draws either a filled track for a known value
 * or moving diagonal stripes for an indeterminate bar, and finally the progress string outside the
 * track. Stripe motion comes from stripeOffset, which each indeterminate paint moves by one pixel,
 * so every repaint advances the animation. getPreferredSize adds room for the string beside or
 * below the track.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class HPProgressBarUI extends BasicProgressBarUI {
	protected Color mybackground = null;
	protected Color myforeground = null;

	protected Color trackFilled = null;
	protected Color trackInnerHighlight = null;
	protected Color borderColor = null;
	protected Color barLineColor = null;
	protected Color stringColor = null;

	protected Font myfont = null;
	/**
	 * Position of the first stripe; paintIndeterminate advances it on every call and wraps it at
	 * the bar's edge.
	 */
	protected int stripeOffset = 0;

	public static ComponentUI createUI(JComponent c) {
		return new HPProgressBarUI();
	}

	@Override
	public void installUI(JComponent c) {
        super.installUI(c);
		mybackground = UIManager.getColor("ProgressBar.background");
		myforeground = UIManager.getColor("ProgressBar.foreground");
		trackFilled = UIManager.getColor("ProgressBar.trackFilled");
		trackInnerHighlight = UIManager.getColor("ProgressBar.trackInnerHighlight");
		borderColor = UIManager.getColor("ProgressBar.borderColor");
		barLineColor = UIManager.getColor("ProgressBar.barLineColor");
		stringColor = UIManager.getColor("ProgressBar.stringColor");
		myfont = UIManager.getFont("Slider.font");
    }

	/**
	 * Draws a border, a highlight on the top and left inner edges and a background fill, then the
	 * filled part whose length getAmountFull derives from the percent complete with zero insets.
	 */
	@Override
    public void paintDeterminate(Graphics g, JComponent c) {
		Rectangle r = progressBar.getBounds();
		int x = 0;
		int y = 0;
		int w = r.width;
		int h = r.height;
		Insets b = new Insets(0,0,0,0);

        if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
			int barThickness = 11;
			g.setColor(borderColor);
			g.drawRect(x,y,w-1, barThickness);
			g.setColor(trackInnerHighlight);
			g.drawLine(x+1,y+1,x+1,y+barThickness-1);
			g.drawLine(x+2,y+1,w-2,y+1);
			g.setColor(mybackground);
			g.fillRect(x+2,y+2,w-3,barThickness-2);
			// For a 200 px wide bar at 50 % this gives 100 px of fill from x+2.
			int amountFull = getAmountFull(b, w, barThickness);
			if (amountFull > 0) {
				g.setColor(myforeground);
				g.fillRect(x+2,y+2, amountFull, barThickness-2);
				g.setColor(barLineColor);
				// A line in barLineColor marks the leading edge of the fill.
				g.drawLine(amountFull+1, y+1, amountFull+1, barThickness-1);
			}
        } else { // VERTICAL
			int barThickness = 11;
			g.setColor(borderColor);
			g.drawRect(x,y,barThickness,h-1);
			g.setColor(trackInnerHighlight);
			g.drawLine(x+1,y+1,x+1,y+h-2);
			g.drawLine(x+2,y+1,barThickness-1,y+1);
			g.setColor(mybackground);
			g.fillRect(x+2,y+2,barThickness-2,y+h-3);
			// In vertical mode the amount is measured along the height, and the fill starts at h -
			// amountFull so progress grows upward from the bottom.
			int amountFull = getAmountFull(b, barThickness, h);
			if (amountFull > 0) {
				g.setColor(myforeground);
				g.fillRect(x+2,h-amountFull,barThickness-2,y+h+2);
				g.setColor(barLineColor);
				g.drawLine(x+1, h-amountFull, barThickness-1, h-amountFull);
				g.setColor(trackInnerHighlight);
				g.drawLine(x+1, h-amountFull+1, barThickness-1, h-amountFull+1);
			}
        }
    }

	/**
	 * Draws the empty track, then parallelogram stripes 20 px wide with a 10 px slant, repeated
	 * every 40 px.
	 */
	@Override
    public void paintIndeterminate(Graphics g, JComponent c) {
		Rectangle r = progressBar.getBounds();
		int x = 0;
		int y = 0;
		int w = r.width;
		int h = r.height;

		if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
			int barThickness = 11;
			g.setColor(borderColor);
			g.drawRect(x,y,w-1,barThickness);
			g.setColor(mybackground);
			g.fillRect(x+2,y+2,w-3,barThickness-2);
			g.setColor(trackInnerHighlight);
			g.drawLine(x+1,y+1,x+1,y+barThickness-1);
			g.drawLine(x+2,y+1,w-2,y+1);
			g.setColor(myforeground);
			// Moves the stripes one pixel right per paint; past the right edge the offset wraps to
			// w % 40 + 1, e.g. a 100 px bar wraps to 21.
			if (stripeOffset > w) {
				stripeOffset = w%40+1;
			} else {
				stripeOffset = stripeOffset+1;
			}
			int start_x = stripeOffset;
			// Draws stripes from the offset toward the right edge; at least one is drawn even on a
			// very narrow bar.
			do {
				int[] poly_x = new int[] {
					start_x,
					start_x + 10,
					start_x + 30,
					start_x + 20
				};

				int[] poly_y = new int[] {
					barThickness,
					y + 1,
					y + 1,
					barThickness
				};

				g.fillPolygon(poly_x, poly_y, 4);
				start_x = start_x + 40;

			} while (start_x < w);

			// Fills the gap left of the offset, stepping back 40 px until a stripe would start at
			// or before x - 20.
			start_x = stripeOffset - 40;

			do {
				int[] poly_x = new int[] {
					start_x,
					start_x + 10,
					start_x + 30,
					start_x + 20
				};

				int[] poly_y = new int[] {
					barThickness,
					y + 1,
					y + 1,
					barThickness
				};

				g.fillPolygon(poly_x, poly_y, 4);
				start_x = start_x - 40;

			} while (start_x > x - 20);
		} else {
			int barThickness = 11;
			g.setColor(borderColor);
			g.drawRect(x,y,barThickness,h-1);
			g.setColor(mybackground);
			g.fillRect(x+2,y+2,barThickness-2,y+h-3);
			g.setColor(trackInnerHighlight);
			g.drawLine(x+1,y+1,x+1,y+h-2);
			g.drawLine(x+2,y+1,barThickness-1,y+1);
			g.setColor(myforeground);
			// Vertical stripes move up one pixel per paint; below the top the offset wraps to h -
			// (h % 40 + 1), e.g. 79 for a 100 px bar.
			if (stripeOffset < y) {
				stripeOffset = h - ((h%40)+1);
			} else {
				stripeOffset = stripeOffset - 1;
			}
			int start_y = stripeOffset;
			do {
				int[] poly_x = new int[] {
					barThickness,
					x + 1,
					x + 1,
					barThickness
				};

				int[] poly_y = new int[] {
					start_y,
					start_y - 10,
					start_y - 30,
					start_y - 20
				};

				g.fillPolygon(poly_x, poly_y, 4);
				start_y = start_y - 40;
			} while (start_y > y);

			// Fills the stretch below the offset down to h + 20 so no gap shows at the bottom.
			start_y = stripeOffset + 40;

			do {
				int[] poly_x = new int[] {
					barThickness,
					x + 1,
					x + 1,
					barThickness
				};

				int[] poly_y = new int[] {
					start_y,
					start_y - 10,
					start_y - 30,
					start_y - 20
				};

				g.fillPolygon(poly_x, poly_y, 4);
				start_y = start_y + 40;

			} while (start_y < h + 20);

		}
	}

    /**
     * Only repaints on each animation step; the stripe position is kept in stripeOffset, not in
     * the animation index.
     */
    protected void setAnimationIndex(int newValue) {
        progressBar.repaint();
    }

	/**
	 * Draws the string below the 11 px track when horizontal and to its right when vertical, in
	 * stringColor and the bar's font.
	 */
	@Override
	protected void paintString(Graphics g, int x, int y, int w, int h,
	                                   int amountFull, Insets b) {
		final String progString = progressBar.getString();
		g.setFont(progressBar.getFont());

		g.setColor(stringColor);

		Point renderLocation;

		if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
			renderLocation = new Point(x, y + 30);
			g.drawString(progString, renderLocation.x, renderLocation.y);
		} else {
			renderLocation = new Point(x + 20, y + 10);
			g.drawString(progString, renderLocation.x, renderLocation.y);
		}

	}

	@Override
    protected Point getStringPlacement(Graphics g, String progString,
                                             int x, int y, int w, int h) {
		return new Point (0,0);
    }

	/**
	 * Clears the whole bar first, then delegates to the determinate or indeterminate painter and
	 * adds the string last so it sits on top.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
        Rectangle r = progressBar.getBounds();
		int x = 0;
		int y = 0;
		int w = r.width;
		int h = r.height;

		Color bg;
		// With no parent, getParent() returns null and the call throws, so the bar's own set
		// background or the installed default is used instead.
		try {
			bg = progressBar.getParent().getBackground();
		} catch (Exception ne) {
			bg = c.isBackgroundSet() ? c.getBackground() : mybackground;
		}
		g.setColor(bg);
		g.fillRect(x, y, w, h);

        if (progressBar.isIndeterminate()) {
            paintIndeterminate(g, c);
        } else {
            paintDeterminate(g, c);
        }

        if (progressBar.isStringPainted()) {
            Insets b = new Insets(0,0,0,0);

            int amountFull = getAmountFull(b, w, h);

            paintString(g, x, y, w, h, amountFull, b);
		}
	}

	/**
	 * Adds one font line height below a horizontal bar, or the string's width plus 20 px beside a
	 * vertical one, matching where paintString draws.
	 */
	@Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        if (progressBar.isStringPainted()) {
            FontMetrics fontSizer = c.getFontMetrics(c.getFont());
            if (this.progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
                d.height += fontSizer.getHeight();
            } else {
                d.width = d.width + fontSizer.stringWidth(this.progressBar.getString())
                                  + 20;
            }
        }
        return d;
    }
}
