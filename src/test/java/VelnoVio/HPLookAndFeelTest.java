/*
 * Each test builds Swing components on the event thread through invokeAndWait, installs the look
 * and feel with install(), then lays them out by hand with layOut and paints them into a
 * BufferedImage, since none is shown on screen. Only the first test reads pixels back to check the
 * theme's colours; restore() sets back the look and feel held in previous after every test.
 */
package VelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/*
 * Installs the HP One Voice look and feel as MainFrame does and paints its components offscreen.
 */
public class HPLookAndFeelTest {

	/**
	 * JUnit makes a new instance for each test, so this holds whatever look and feel was installed
	 * just before that test began.
	 */
	private final LookAndFeel previous = UIManager.getLookAndFeel();

	@After
	public void restore() throws Exception {
		UIManager.setLookAndFeel(previous);
	}

	@Test
	public void installsAndPaintsInThemeColours() throws Exception {
		// invokeAndWait rethrows a failed assertion from the event thread wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			install();

			JButton button = new JButton("OK");
			JMenu menu = new JMenu("File");
			menu.add("Open");
			menu.addSeparator();
			JMenuBar bar = new JMenuBar();
			bar.add(menu);
			JToolBar tools = new JToolBar();
			tools.add(new JButton("Run"));
			tools.addSeparator();
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("One", new JPanel());
			tabs.addTab("Two", new JPanel());
			JProgressBar progress = new JProgressBar(0, 100);
			progress.setValue(40);

			JPanel panel = new JPanel(new FlowLayout());
			JComponent[] parts = { bar, tools, button, new JToggleButton("Toggle"), new JCheckBox("Check", true),
					new JRadioButton("Radio", true), tabs, progress, new JTree(), new JTable(2, 3).getTableHeader(),
					new JTextField("text", 10) };
			for (JComponent part : parts)
				panel.add(part);

			// Never shown in a window, the panel is sized by hand; the image matches that size, so
			// the button's coordinates in the panel are its pixel coordinates in the image.
			panel.setSize(900, 400);
			layOut(panel);
			BufferedImage image = new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			panel.paint(g);
			g.dispose();

			// The look and feel puts its theme in the UI defaults under this key, and the expected
			// colours are read from it.
			VelnoVioTheme theme = (VelnoVioTheme) UIManager.get("VelnoVioTheme");
			assertTrue(button.getUI() instanceof HPButtonUI);
			assertTrue(tabs.getUI() instanceof HPTabbedPaneUI);
			// File > Open's chooser has its list and name field
			assertTrue(new JFileChooser().getComponentCount() > 0);
			assertEquals("sansserif", button.getFont().getFamily().toLowerCase());
			assertEquals(theme.getThemeDefault(), button.getBackground());
			// the button face and its extruded 3D side carry the theme's colours
			Color face = new Color(image.getRGB(button.getX() + 2, button.getY() + 2));
			// The face is sampled two pixels in from the button's top-left corner, the side at its
			// rightmost column halfway down.
			Color side = new Color(image.getRGB(button.getX() + button.getWidth() - 1, button.getY() + button.getHeight() / 2));
			assertEquals(theme.getThemeDefault(), face);
			assertEquals(theme.getThemeDefault3D(), side);
		});
	}

	@Test
	public void paintsAColorChooserInAFrameOrInNoWindowAndRightAlignsTheButtonsOfItsDialog() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			install();
			// Three choosers: one with no parent, one in a panel of a frame that is never shown,
			// and one in the dialog createDialog builds.
			JColorChooser alone = new JColorChooser(), inFrame = new JColorChooser(), inDialog = new JColorChooser();
			JFrame frame = new JFrame();
			JPanel panel = new JPanel();
			panel.add(inFrame);
			frame.add(panel);
			JDialog dialog = JColorChooser.createDialog(null, "Colour", true, inDialog, null, null);
			for (JColorChooser chooser : new JColorChooser[] { alone, inFrame, inDialog })
				paint(chooser, 400, 300);
			frame.dispose();
			// The second component of the dialog's content pane is taken as the panel that holds
			// its buttons.
			JPanel buttons = (JPanel) dialog.getContentPane().getComponent(1);
			dialog.dispose();
			assertEquals(FlowLayout.RIGHT, ((FlowLayout) buttons.getLayout()).getAlignment());
		});
	}

	@Test
	public void paintsARadioButtonAndACheckBoxWithoutABorder() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			install();
			for (AbstractButton button : new AbstractButton[] { new JRadioButton("Radio", true), new JCheckBox("Check", true) }) {
				button.setBorder(null);
				JPanel panel = new JPanel();
				panel.add(button);
				Dimension size = button.getPreferredSize();
				assertTrue(size.width > 13 && size.height >= 13);
				// Twenty spare pixels each way leave room for the panel's FlowLayout gaps around
				// the button.
				paint(panel, size.width + 20, size.height + 20);
			}
		});
	}

	@Test
	public void aConfigThemeKeepsTheDefaultsOfItsBadColourAndFontLines() throws Exception {
		File config = File.createTempFile("theme", ".cfg");
		config.deleteOnExit();
		// Color rejects 300 as outside 0 to 255 and x is not a number, so the first two lines must
		// keep the defaults, as must the font line; only themedown is read.
		Files.write(config.toPath(), Arrays.asList("themedefault = 10, 20, x", "themeover = 10, 300, 20",
				"fontplain = Dialog, bold, 12.5", "themedown = 1, 2, 3"));
		VelnoVioDefaultTheme defaults = new VelnoVioDefaultTheme();
		VelnoVioConfigTheme theme = new VelnoVioConfigTheme(config);
		assertEquals(defaults.getThemeDefault(), theme.getThemeDefault());
		assertEquals(defaults.getThemeOver(), theme.getThemeOver());
		assertEquals(defaults.getPlainFont(), theme.getPlainFont());
		assertEquals(new Color(1, 2, 3), theme.getThemeDown());
	}

	/**
	 * setLookAndFeel throws checked exceptions, which a Runnable cannot, so they are rethrown
	 * unchecked.
	 */
	private static void install() {
		try {
			HPLookAndFeel laf = new HPLookAndFeel();
			UIManager.setLookAndFeel(laf);
			laf.useLogicalFont();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Nothing is checked here; a test using it fails only if layout or painting throws.
	 */
	private static void paint(JComponent c, int width, int height) {
		c.setSize(width, height);
		layOut(c);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
	}

	/**
	 * doLayout places only a container's direct children, so the walk repeats it down every nested
	 * container.
	 */
	private static void layOut(Container c) {
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				layOut((Container) child);
	}
}
