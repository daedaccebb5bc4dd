package com.hp.jmeter.graph2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.hp.b.a.e.a.table.RangePanelTest.find;
import static com.hp.jmeter.binary.ProfileMetricsTest.read;

import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.b.a.model.AbstractWidget;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph.BandAdapter;
import com.hp.profiler.analysis.metrics.data.CountTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.management.HotSpotDiagnosticMXBean;

/** The heap-dump metrics on a heap dump this JVM writes of itself, as getProviders() lists them. */
public class HeapMetricsTest {
    /** Three objects of 12 bytes of fields each. */
    static final class Held {
        long a;
        int b;
    }

    /** Registered for finalization when made (its finalize method does something). */
    static final class Finalizable {
        static int finalized;

        @Override
        protected void finalize() {
            finalized++;
        }
    }

    /** Keeps 300,000 bytes that nothing else refers to: a leak suspect. */
    static final class Keeper {
        byte[] hoard = new byte[300000];
    }

    /**
     * Held in a static field so that all six are live when the dump is written: two Finalizable
     * objects give the "2" below, and three Held objects give 36 bytes.
     */
    static Object[] held = { new Held(), new Held(), new Held(), new Finalizable(), new Finalizable(), new Keeper() };

    private static DirectAdapter heap;

    @BeforeClass
    public static void dumpThisJvm() throws Exception {
        // The program's settings are pointed at a new empty file for this run.
        File settings = File.createTempFile("hpjmeter", ".properties");
        settings.deleteOnExit();
        System.setProperty("hpjmeter.settings", settings.getPath());
        // A new name in a fresh directory: dumpHeap fails if the output file already exists, so a
        // file from createTempFile could not be used.
        File dir = Files.createTempDirectory("dump").toFile();
        File dump = new File(dir, "self.hprof");
        dump.deleteOnExit();
        dir.deleteOnExit();
        // With true, only live objects are dumped, which are the ones the static array keeps.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        // ISO-8859-1 maps each byte to one char, so the binary dump passes through the reader
        // unchanged.
        heap = new DirectAdapter(read(new InputStreamReader(new FileInputStream(dump), "ISO-8859-1"), dump.getPath(), 1));
    }

    private static AbstractProvider provider(String name) {
        for (AbstractProvider p : AbstractProvider.getProviders()) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        // The error names the metric that getProviders() did not list.
        throw new AssertionError(name);
    }

    /** The rows of the metric's table panel: first key column to the shown value. */
    private static Map<String, String> rows(String metric) {
        AbstractInfoPanel panel = (AbstractInfoPanel) provider(metric).createSerializer(heap, new Context());
        CountTable table = (CountTable) panel.getReader();
        Map<String, String> rows = new HashMap<String, String>();
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.put(table.getKeyText(r, 0), table.formatCount(r));
        }
        return rows;
    }

    @Test
    public void classTablesCountTheHeldObjectsAndTheirBytes() {
        String held = Held.class.getName();
        // 36 is three Held objects of 12 bytes each, an 8-byte long plus a 4-byte int.
        assertEquals("36", rows("Bytes by Class").get(held));
        assertEquals("3", rows("Objects by Class").get(held));
    }

    @Test
    public void rootsLoadersAndFinalizableObjectsComeFromTheDump() {
        assertEquals("2", rows("Finalizable Objects").get(Finalizable.class.getName()));
        assertTrue(rows("GC Roots").containsKey("Java frame"));
        String loader = null;
        for (String key : rows("Class Loaders").keySet()) {
            // The key is matched by prefix because more follows the class name; the last matching
            // key wins.
            loader = key.startsWith("jdk.internal.loader.ClassLoaders$AppClassLoader") ? key : loader;
        }
        assertTrue(Integer.parseInt(rows("Class Loaders").get(loader)) >= 3); // this test's own classes at least
    }

    /** The hoard is a leak suspect, shown in the table and under the tree's leak suspects with its holder. */
    @Test
    public void referenceGraphShowsTheHoardAsLeakSuspect() throws Exception {
        String keeper = Keeper.class.getName();
        CountTable suspects = (CountTable) ((AbstractInfoPanel) provider("Leak Suspects").createSerializer(heap, new Context())).getReader();
        String found = null;
        for (int r = 0; r < suspects.getRowCount(); r++) {
            // Column 1 is the holder path, which has to end at the Keeper's field. Column 0 is the
            // suspect itself.
            if (suspects.getKeyText(r, 1).startsWith(keeper + " @") && suspects.getKeyText(r, 1).endsWith("Keeper.hoard")) {
                found = suspects.getKeyText(r, 0);
                // The array alone is 300,000 bytes, so the count is at least that.
                assertTrue(suspects.getCount(r) >= 300000);
            }
        }
        // The suspect is the byte array, not the Keeper that holds it.
        assertTrue(found, found.startsWith("byte[] @"));

        AbstractInfoPanel tree = (AbstractInfoPanel) provider("Reference Graph").createSerializer(heap, new Context());
        tree.createEditor("Reference Graph", new AbstractWidget(11) {
            public int getDepth() { return 0; }
            public String describe() { return "heap"; }
            public String toString() { return "heap"; }
            public String getTitle() { return "heap"; }
        });
        TreeNode root = (TreeNode) find(tree.getHeader(), JTree.class).getModel().getRoot();
        // The first child holds the GC roots. The second lists the suspects, matched by the table
        // key found above.
        assertTrue(root.getChildAt(0).toString(), root.getChildAt(0).toString().startsWith("<GC roots>"));
        TreeNode listed = root.getChildAt(1);
        boolean shown = false;
        for (int i = 0; i < listed.getChildCount(); i++) {
            shown |= listed.getChildAt(i).toString().startsWith(found);
        }
        assertTrue(shown);
    }

    /** A text profile has allocation sites but no heap dump: of the heap-dump metrics only the one of its sites is enabled. */
    @Test
    public void metricsAreDisabledWhereTheDataLacksWhatTheyNeed() throws Exception {
        // The SITES block gives allocation sites, which is what lets Objects by Class accept this
        // profile.
        String text = "JAVA PROFILE 1.0.1, created Wed Jan 12 10:20:30 2005\n"
                + "TRACE 300001: (thread=200001)\n\tdemo.Main.main(Main.java:5)\n"
                + "SITES BEGIN (ordered by live bytes) Wed Jan 12 10:20:31 2005\n"
                + " rank   self  accum     bytes objs     bytes  objs trace name\n"
                + "    1 50.00% 50.00%       480   12       960    24 300001 char[]\n"
                + "SITES END\n"
                + "CPU SAMPLES BEGIN (total = 1) Wed Jan 12 10:20:31 2005\nrank   self  accum   count trace method\n"
                + "   1 100.00% 100.00%       1 300001 demo.Main.main\nCPU SAMPLES END\n";
        DirectAdapter sites = new DirectAdapter(read(new StringReader(text), "profile.txt", 0));
        AbstractProvider[] all = AbstractProvider.getProviders();
        for (int i = 0; i < all.length; i++) {
            AbstractProvider p = all[i];
            // the heap-dump metrics come first; the profile metrics have no data in a heap dump
            assertEquals(p.getName(), i < 7, p.acceptsRequest(heap));
            if (i < 7) {
                // Of the first seven providers only Objects by Class accepts the text profile.
                assertEquals(p.getName(), p.getName().equals("Objects by Class"), p.acceptsRequest(sites));
            }
            // No provider accepts null.
            assertFalse(p.acceptsRequest(null));
        }
        // a heap dump names no threads: a thread-group view of it holds none and has no metric
        BandAdapter group = new BandAdapter(heap.getSource(), 0);
        assertEquals(0, group.getChildren().length);
        for (AbstractProvider p : all) {
            assertFalse(p.getName(), p.acceptsRequest(group));
        }
    }
}
