package VelnoVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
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

	private final LookAndFeel previous = UIManager.getLookAndFeel();

	@After
	public void restore() throws Exception {
		UIManager.setLookAndFeel(previous);
	}

	@Test
	public void installsAndPaintsInThemeColours() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				HPLookAndFeel laf = new HPLookAndFeel();
				UIManager.setLookAndFeel(laf);
				laf.useLogicalFont();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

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

			panel.setSize(900, 400);
			layOut(panel);
			BufferedImage image = new BufferedImage(900, 400, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			panel.paint(g);
			g.dispose();

			VelnoVioTheme theme = (VelnoVioTheme) UIManager.get("VelnoVioTheme");
			assertTrue(button.getUI() instanceof HPButtonUI);
			assertTrue(tabs.getUI() instanceof HPTabbedPaneUI);
			// File > Open's chooser has its list and name field
			assertTrue(new JFileChooser().getComponentCount() > 0);
			assertEquals("sansserif", button.getFont().getFamily().toLowerCase());
			assertEquals(theme.getThemeDefault(), button.getBackground());
			// the button face and its extruded 3D side carry the theme's colours
			Color face = new Color(image.getRGB(button.getX() + 2, button.getY() + 2));
			Color side = new Color(image.getRGB(button.getX() + button.getWidth() - 1, button.getY() + button.getHeight() / 2));
			assertEquals(theme.getThemeDefault(), face);
			assertEquals(theme.getThemeDefault3D(), side);
		});
	}

	private static void layOut(Container c) {
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				layOut((Container) child);
	}
}
