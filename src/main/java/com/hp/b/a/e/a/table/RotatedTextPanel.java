/*
 * Paints the owner's title turned 90 degrees counter-clockwise. The text is drawn into an
 * off-screen image the size of the panel, and that image is then copied onto the screen graphics.
 * With mode 0 the image is kept between paints and rebuilt only when the panel's size changes.
 */
package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class RotatedTextPanel extends JPanel {
	private BufferedImage buffer;
	private Graphics2D bufferGraphics;
	private int bufferWidth;
	private int bufferHeight;
	final BaseControl owner;

	RotatedTextPanel(BaseControl panel) {
		this.owner = panel;
	}

	/**
	 * Disposes the previous Graphics2D before it replaces the image; createImage returns null
	 * while the panel is not displayable.
	 */
	private void createBuffer() {
		if (this.bufferGraphics != null)
			this.bufferGraphics.dispose();
		this.buffer = ((BufferedImage) createImage(this.bufferWidth,
		                                           this.bufferHeight));
		this.bufferGraphics = this.buffer.createGraphics();
	}

	@Override
	public void paint(Graphics g) {
		int x = AbstractInfoPanel.mode;
		super.paint(g);
		Dimension size = getSize();
		if (x == 0) {
			if ((size.width != this.bufferWidth) || (size.height != this.bufferHeight)) {
				this.bufferWidth = size.width;
				this.bufferHeight = size.height;
				createBuffer();
			}
		} else {
			createBuffer();
		}
		// The reused image is cleared to white on every paint, so an earlier title does not show
		// through.
		this.bufferGraphics.setBackground(Color.WHITE);
		this.bufferGraphics.clearRect(0, 0, this.bufferWidth, this.bufferHeight);

		AffineTransform rotation = new AffineTransform();
		double angle = Math.toRadians(-90.0D);
		rotation.setToRotation(angle);
		this.bufferGraphics.setTransform(rotation);
		this.bufferGraphics.setColor(Color.BLACK);

		Font titleFont = AbstractInfoPanel.PLAIN_FONT;
		int textWidth = g.getFontMetrics(titleFont).stringWidth(BaseControl.titleOf(this.owner));

		int divisor = this.bufferHeight;

		// switch to the smaller font when the title does not fit the height
		if (x == 0) {
			if (textWidth > divisor) {
				titleFont = AbstractInfoPanel.SMALL_FONT;
			}
			textWidth = g.getFontMetrics(titleFont).stringWidth(
			                                            BaseControl.titleOf(this.owner));
			divisor = 2;
		}

		int xOffset = textWidth / divisor;
		this.bufferGraphics.setFont(titleFont);
		// A rotation of -90 degrees maps (x, y) to (y, -x), so the text starts at screen x 20 and
		// at y xOffset + height/2, and runs upward. With divisor 2, a height of 200 and a text
		// width of 80, the text starts at y 140 and ends at y 60, which centres it.
		this.bufferGraphics.drawString(BaseControl.titleOf(this.owner), -(
				                                                            xOffset + this.bufferHeight / 2), 20);
		g.drawImage(this.buffer, 0, 0, this);
	}
}
