package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/*
 * Drawing helpers of the VelnoVio look and feel: the extruded 3D sides of buttons and tabs.
 * A face extruded by depth (width to the right, height downwards) shows a right side and a
 * bottom side; each side starts slanted where it leaves the face's corner.
 */

public class HPGraphicsUtilities {

	// extrusion of the face: width to the right, height downwards
	public Dimension depth = new Dimension(1, 1);

	/**
	 * Draws a slanted 3D side inside the rectangle x, y, w, h. A rectangle taller than
	 * wide is a right side (its top slants down), otherwise a bottom side (its left end
	 * slants to the right).
	 */
	public void draw3DSide(Graphics g, int x, int y, int w, int h, Color color) {
		draw3DSide(g, x, y, w, h, color, true);
	}

	/**
	 * Draws a 3D side inside the rectangle x, y, w, h; with slant false its start is
	 * square, a plain strip.
	 */
	public void draw3DSide(Graphics g, int x, int y, int w, int h, Color color, boolean slant) {
		if (w <= 0 || h <= 0)
			return;

		double dx = (depth == null || depth.width <= 0) ? 1 : depth.width;
		double dy = (depth == null || depth.height <= 0) ? 1 : depth.height;

		g.setColor(color);

		if (h >= w) {
			// right side: column i starts i steps lower
			for (int i = 0; i < w; i++) {
				int top = slant ? y + (int)Math.round(i * dy / dx) : y;
				if (top <= y + h - 1)
					g.drawLine(x + i, top, x + i, y + h - 1);
			}
		}
		else {
			// bottom side: row j starts j steps further right
			for (int j = 0; j < h; j++) {
				int left = slant ? x + (int)Math.round(j * dx / dy) : x;
				if (left <= x + w - 1)
					g.drawLine(left, y + j, x + w - 1, y + j);
			}
		}
	}
}
