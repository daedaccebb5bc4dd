/*
 * Checks ImageCanvas scaling by painting a red and blue two-pixel image into a 200 × 60 offscreen
 * image and sampling four points on the middle row. paint sizes the canvas to match the buffer,
 * and row prints the samples as hex colours.
 */
package oracle.bali.ewt.imageCanvas;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/*
 * Paints a two-pixel image offscreen in each scaling mode, centred.
 */
public class ImageCanvasTest {

	private static BufferedImage paint(ImageCanvas canvas) {
		canvas.setSize(200, 60);
		BufferedImage out = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		canvas.paint(g);
		g.dispose();
		return out;
	}

	/** The colours at x = 30, 70, 130, 170 on the middle row. */
	private static String row(BufferedImage out) {
		StringBuilder s = new StringBuilder();
		for (int x : new int[] { 30, 70, 130, 170 })
			s.append(String.format("%06x ", out.getRGB(x, 30) & 0xffffff));
		return s.toString().trim();
	}

	@Test
	public void paintsTheImageScaled() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff0000);
		image.setRGB(1, 0, 0x0000ff);
		ImageCanvas canvas = new ImageCanvas(image);
		canvas.setBackground(Color.WHITE);
		canvas.setInteriorAlignmentX(0.5f);
		canvas.setInteriorAlignmentY(0.5f);

		canvas.setScalingMode(ImageCanvas.SCALE_TO_FIT);
		// Fitting stretches each pixel to 100 wide, so x = 30 and 70 fall on red and x = 130 and
		// 170 on blue.
		assertEquals("ff0000 ff0000 0000ff 0000ff", row(paint(canvas)));
		canvas.setScalingMode(ImageCanvas.PRESERVE_ASPECT_RATIO); // 120 x 60 from x = 40
		// The image spans x = 40 to 160, so the samples at 30 and 170 fall on the white
		// background.
		assertEquals("ffffff ff0000 0000ff ffffff", row(paint(canvas)));
		canvas.setScalingMode(ImageCanvas.DONT_SCALE);
		canvas.setXScalingFactor(50);
		canvas.setYScalingFactor(50); // 100 x 50 from x = 50
		// The image spans x = 50 to 150, so the samples at 30 and 170 again fall on white.
		assertEquals("ffffff ff0000 0000ff ffffff", row(paint(canvas)));
	}
}
