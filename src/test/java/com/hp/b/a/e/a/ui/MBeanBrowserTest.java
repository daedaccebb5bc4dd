/*
 * Registers Probe MBeans in this JVM's platform MBean server and drives the console against the
 * same JVM. The first case starts the console, opens MBean Browser from the third menu, accepts
 * the JVM dialog, and then reads the summary, the domain and bean combos, and the attribute and
 * Info tables. The other cases open a window directly through OpenAction and run ScheduleTask to
 * force a read. Swing state is read and changed only inside on, which runs on the event thread.
 * await repeats a condition until it returns non-null.
 */
package com.hp.b.a.e.a.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.app.core.source.Source;
import com.hp.jmeter.Console;
import com.hp.ui.main.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The MBean console on the MBeans of the test JVM, with two test MBeans of its own. */
public class MBeanBrowserTest {
    /**
     * A standard MBean interface: the getter and setter make Level a read-write attribute.
     */
    public interface ProbeMBean {
        int getLevel();

        void setLevel(int level);
    }

    public static class Probe implements ProbeMBean {
        /**
         * volatile makes a value set through the MBean server on another thread visible to the
         * test thread that reads it.
         */
        volatile int level = 7;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One Probe backs every registered bean, so setting Level on B changes what A and the other
     * beans report too.
     */
    private static final Probe PROBE = new Probe();

    private static ObjectName register(String domain, String name) throws Exception {
        ObjectName objectName = new ObjectName(domain + ":type=Probe,name=" + name);
        // Registering a name that is already taken throws, so the cases use different domains or
        // names for their beans.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(PROBE, ProbeMBean.class), objectName);
        return objectName;
    }

    @Test
    public void toolsMenuOpensTheSummaryAndTheBrowserListsTheBeansByDomainWithTheirAttributes() throws Exception {
        System.setProperty("hpjmeter.settings", File.createTempFile("hpjmeter", ".properties").getPath());
        register("hpjmeter.test", "A");
        register("hpjmeter.test", "B");
        Console.main(new String[0]);
        // getMenu(2) is the third menu of the main frame's menu bar.
        JMenu tools = MainFrame.getInstance().getJMenuBar().getMenu(2);
        AbstractButton item = find(tools.getPopupMenu(), JMenuItem.class, "MBean Browser...");
        // invokeLater is used because the click shows a dialog, and if that dialog is modal it
        // would keep an invokeAndWait from returning.
        SwingUtilities.invokeLater(item::doClick);
        JDialog dialog = await(() -> dialog());
        on(() -> {
            find(dialog, AbstractButton.class, "OK").doClick(); // the first JVM offered: this one
            return null;
        });
        JFrame window = await(() -> frame(" - MBean Summary"));
        JTable summary = await(() -> { // the summary tabs are made anew when the platform MBeans are read
            JTabbedPane lower = all(window, JTabbedPane.class).get(1);
            JTable table = (JTable) ((JScrollPane) lower.getComponentAt(0)).getViewport().getView();
            // A number in row 4, column 1 shows the platform MBeans have been read; until then
            // await gets null and retries.
            return String.valueOf(table.getValueAt(4, 1)).matches("\\d+") ? table : null;
        });
        assertEquals("Live threads", summary.getValueAt(4, 0));
        // Row 16 shows the JVM version, compared with this JVM's own property.
        assertEquals(System.getProperty("java.vm.version"), summary.getValueAt(16, 1));
        List<JTabbedPane> tabs = all(window, JTabbedPane.class);
        JTabbedPane lower = tabs.get(1);
        // The second tab of the lower pane holds the list whose first entry is checked.
        JList names = all((Container) lower.getComponentAt(1), JList.class).get(0);
        assertTrue(on(() -> names.getModel().getElementAt(0).toString()).startsWith("GarbageCollector: "));

        List<JComboBox> combos = all(window, JComboBox.class);
        on(() -> {
            // The domain is selected through the item whose text matches, since the items need not
            // be strings.
            combos.get(0).setSelectedItem(find(combos.get(0), "hpjmeter.test"));
            return null;
        });
        // Both beans of the domain are listed as "Probe: " plus their name.
        assertEquals("[Probe: A, Probe: B]", on(() -> items(combos.get(1))).toString());
        on(() -> {
            // Index 1 selects B.
            combos.get(1).setSelectedIndex(1);
            return null;
        });
        JTable attributes = all(tabs.get(0), JTable.class).get(0);
        // Waits until the table shows exactly one row; column 2 then holds the initial level, 7.
        assertEquals("7", await(() -> attributes.getRowCount() == 1 ? String.valueOf(attributes.getValueAt(0, 2)) : null));
        assertEquals("Level", attributes.getValueAt(0, 0));
        on(() -> {
            attributes.setValueAt("9", 0, 2); // an edited cell sets the attribute
            return null;
        });
        // The value is read from the Java object itself, not from the table.
        assertEquals(9, PROBE.getLevel());
        on(() -> {
            tabs.get(0).setSelectedIndex(3); // Info
            return null;
        });
        // The fourth table under the upper tabs; its row 0, column 1 holds B's full object name.
        JTable info = all(tabs.get(0), JTable.class).get(3);
        assertEquals("hpjmeter.test:type=Probe,name=B", await(() -> info.getRowCount() > 0 ? info.getValueAt(0, 1) : null));
    }

    @Test
    public void aBeanThatGoesAwayIsRemovedAtTheNextRead() throws Exception {
        ObjectName c = register("hpjmeter.gone", "C");
        ObjectName d = register("hpjmeter.gone", "D");
        // Opens a window on this process's own pid.
        MainWindow window = on(() -> OpenAction.open(new Source(String.valueOf(ProcessHandle.current().pid()), ""), 1));
        ConfigPanel panel = MainWindow.getController(window);
        JComboBox sets = ConfigPanel.getSetCombo(panel);
        // Waits until the first read has listed the domain.
        await(() -> find(sets, "hpjmeter.gone"));
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(d);
        // Runs a read on the test thread and returns only after it finishes.
        new ScheduleTask(panel).run();
        on(() -> {
            sets.setSelectedItem(find(sets, "hpjmeter.gone"));
            return null;
        });
        // After D is unregistered, only C remains in the bean combo for the domain.
        assertEquals("[Probe: C]", on(() -> items(ConfigPanel.getSampleCombo(panel))).toString());
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(c);
        new ScheduleTask(panel).run();
        // Once C is gone too, the whole domain leaves the combo.
        assertEquals(null, on(() -> find(sets, "hpjmeter.gone")));
    }

    @Test
    public void aValueChangedInTheJvmShowsInTheSummaryAfterTheNextRead() throws Exception {
        MainWindow window = on(() -> OpenAction.open(new Source(String.valueOf(ProcessHandle.current().pid()), ""), 0));
        JTable summary = await(() -> {
            JTabbedPane lower = all(window.getFrame(), JTabbedPane.class).get(1);
            JTable table = (JTable) ((JScrollPane) lower.getComponentAt(0)).getViewport().getView();
            // Row 7 may show separators such as commas, so digits, commas and dots are all
            // accepted.
            return String.valueOf(table.getValueAt(7, 1)).matches("[\\d,.]+") ? table : null;
        });
        // Starting and joining one thread makes sure the JVM's started-thread count has grown
        // before it is read.
        Thread thread = new Thread(() -> { });
        thread.start();
        thread.join();
        long started = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount();
        new ScheduleTask(MainWindow.getController(window)).run();
        // Non-digits are stripped before parsing, so "1,234" becomes 1234. The check uses >=
        // because other threads may start meanwhile, and await turns false into a retry by
        // returning null.
        assertTrue(await(() -> Long.parseLong(String.valueOf(summary.getValueAt(7, 1)).replaceAll("\\D", "")) >= started ? true : null));
        on(() -> {
            window.close(); // the other test looks for the summary window it opens
            return null;
        });
    }

    /**
     * Returns the first showing dialog, or null so that await tries again.
     */
    private static JDialog dialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /**
     * The first showing frame whose title ends with the suffix, or null.
     */
    private static JFrame frame(String suffix) {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f.getTitle().endsWith(suffix)) {
                return (JFrame) f;
            }
        }
        return null;
    }

    /**
     * The first item whose text equals the given one, or null.
     */
    private static Object find(JComboBox combo, String text) {
        for (Object item : items(combo)) {
            if (item.toString().equals(text)) {
                return item;
            }
        }
        return null;
    }

    private static List<Object> items(JComboBox combo) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(combo.getItemAt(i));
        }
        return items;
    }

    /**
     * Matches in the pre-order of all and compares with text.equals, so text must not be null.
     */
    private static AbstractButton find(Container root, Class<? extends AbstractButton> type, String text) {
        for (AbstractButton button : all(root, type)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    private static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The items of a JMenu live in its popup menu, so getMenuComponents is used to reach them.
        for (Component child : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * invokeAndWait does not pass a Callable's checked exception through, so it is caught on the
     * event thread and rethrown here. An Error such as an AssertionError still reaches the caller
     * wrapped by invokeAndWait.
     */
    private static <T> T on(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Up to 200 tries 50 ms apart, at least ten seconds in all, each try on the event thread; a
     * timeout fails the case with an AssertionError.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = on(condition);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
