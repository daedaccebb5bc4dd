/*
 * Builds the application's single main window and holds its shared parts in static fields so that
 * helper classes in this package can reach them. showWindow checks for a usable display, creates
 * the frame on the first call and calls initialize. initialize creates the controller, look and
 * feel, content, menus, help-server port and engine view, then restores the saved window position.
 * Menu items and rule commands are handed to the Controller as they are built. Exit runs through
 * confirmExit, which may close open documents, then saves settings, closes the port and exits.
 */
package com.hp.ui.main;

import VelnoVio.HPLookAndFeel;

import com.hp.net.Application;
import com.hp.ui.dialog.SessionPreferencesDialog;
import com.hp.net.ServerPortHolder;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.b.a.c.rules.RuleRegistry;
import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.document.OpenDocument;
import com.hp.app.core.model.Document;
import com.hp.app.core.service.context.HandlerRegistry;
import com.hp.b.a.h.task.TaskLauncher;
import com.hp.browser.session.BrowserSession;
import com.hp.app.core.ui.main.dialog.StartupTask;
import com.hp.b.a.e.a.help.HelpPanel;
import com.hp.app.core.ui.main.language.model.LanguageModels;
import com.hp.app.core.ui.main.tree.TreePanel;
import com.hp.app.core.ui.main.view.EngineView;
import com.hp.app.core.ui.main.view.StatusBar;
import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Localizer;
import com.hp.app.core.util.Refreshable;
import com.hp.app.core.util.Strings;
import com.hp.app.core.util.TaskQueue;
import com.hp.jmeter.ProductInfo;
import com.hp.jmeter.report.ReportContext;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.URI;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The main window; as a Refreshable it shows the total session entry count in the status bar
 * through updateStatusCount.
 */
public class MainFrame extends JFrame implements Refreshable {
    /**
     * Created at the start of initialize, before any menu is built, because menu construction
     * registers items and commands on it; it is null until showWindow first creates the frame.
     */
    private static Controller controller;
    /**
     * Assigned only in showWindow, before initialize runs, so getInstance already returns the
     * frame while initialization is still in progress.
     */
    private static MainFrame instance;
    private static HelpPanel helpPanel;
    private static TreePanel treePanel;
    private static StatusBar statusBar;
    private static ReportContext engine;
    /**
     * Defaults to true in the static block; when false, setupWindow skips applying the saved
     * look-and-feel index.
     */
    private static boolean useLookAndFeel;
    private JMenuBar menuBar;
    private Container contentPane;
    private JMenu toolMenu;
    private JSplitPane splitPane;
    private JCheckBoxMenuItem confirmItem;
    /**
     * Created in the static block rather than in initialize, so addListener and removeListener
     * work before any frame exists.
     */
    private static TaskQueue listeners;
    /**
     * message and title are filled once in the static block and are used only for the error dialog
     * shown when showWindow refuses to start.
     */
    private static String message;
    private static String title;
    private static String infoFormat;
    /**
     * Static and set by createLanguageBar, so getLanguageCombo returns null until the first frame
     * has been built.
     */
    private static JComboBox languageCombo;
    /**
     * One handler instance is shared by the tree panel and the help panel, so both accept the same
     * drops and pastes.
     */
    private TransferHandler transferHandler = new MainTransferHandler(this);
    /**
     * Read at the start of many methods; the paths described in this file are those taken when it
     * holds 0, the default for a static int.
     */
    public static int flag;
    /**
     * Labels, property keys, command prefixes and layout constraints are all looked up by
     * position, so inserting or removing an entry shifts every index used below; entry 10 is
     * computed by the helper methods during class initialization, which runs before the static
     * block.
     */
    static String[] stringTable = new String[]{
        "Allocations",
        "Code/CPU",
        "Threads/Locks",
        "JVM/System",
        "Memory/Heap",
        "Stop Background Tasks",
        "Show Help Panel",
        "Show or hide the help panel below the data tree",
        "os.name",
        "xdg-open ",
        decodeString(toXorChars("")),
        ")",
        "http://localhost:",
        "/",
        "linux",
        "mac",
        "Cannot open a browser with: {0}",
        "Desktop.browse(",
        "rundll32 url.dll,FileProtocolHandler ",
        "windows",
        "Language:",
        "images/hpjmeter.png",
        "window.rememberPosition",
        "Look and Feel",
        "HP One Voice",
        "Motif",
        "Metal",
        "Windows",
        "No graphical display is available: the console cannot start.",
        "Export...",
        "Preferences",
        "Restore Defaults",
        "Save the preferences to a file",
        "Load preferences from a file",
        "Reset Window Layout",
        "Import...",
        "Open...",
        "Copy",
        "New Window",
        "Close Selected",
        "Help",
        "Options",
        "File",
        "Tools",
        "Save As...",
        "Quick Start Guide",
        "Cannot start the help server: {0}",
        "Confirm Exit",
        "Do not ask again",
        "Close the open data sets before exiting?",
        "Go to Website",
        "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
        "ClassLoader",
        "javax.swing.plaf.metal.MetalLookAndFeel",
        "Cannot set the look and feel: {0}",
        "com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
        "Center",
        "South",
        "help/index.html",
        "Help",
        "Documentation",
        "Exit",
        "Remember Window Position",
        "Window Options",
        "Show Parse Errors in Dialogs",
        "report.errorDialogs",
        "Show Exit Confirmation",
        "exit.confirm",
        "Hide Status Bar",
        "window.statusBar.hidden",
        "Cannot get the host name: ",
        "os.arch",
        "java.home",
        "os.version",
        "Host: ",
        "About {0}",
        "\nJava home: ",
        "images/about.png",
        "Check for Updates",
        "Check for a newer version of {0}"};

    public static Controller getController() {
        return controller;
    }

    public static MainFrame getInstance() {
        return instance;
    }

    public static HelpPanel getHelpPanel() {
        return helpPanel;
    }

    public static StatusBar getStatusBar() {
        return statusBar;
    }

    public static ReportContext getEngine() {
        return engine;
    }

    /**
     * 4 is the index that applyLookAndFeel stores whenever it falls back to HPLookAndFeel.
     */
    public static int getDefaultLafIndex() {
        return 4;
    }

    public static void setUseLookAndFeel(boolean useLookAndFeel) {
        MainFrame.useLookAndFeel = useLookAndFeel;
    }

    public static void addListener(Refreshable l) {
        listeners.add(l);
    }

    public static void removeListener(Refreshable l) {
        listeners.remove(l);
    }

    public static void openInBrowser(String file) {
        int flag = MainFrame.flag;
        String cmd = null;
        try {
            String url = stringTable[12] + ServerPortHolder.port + stringTable[13] + file + stringTable[10];
            // If os.name were missing, toLowerCase would throw a NullPointerException, which the
            // outer catch reports with cmd still null.
            String osname = System.getProperty(stringTable[8]).toLowerCase();

            // For example, "windows 10" yields index 0, so the rundll32 branch runs and the method
            // returns.
            int index = osname.indexOf(stringTable[19]);
            if (flag == 0) {
                if (index >= 0) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        // cmd is set before exec so that the error message names the command that
                        // failed; Runtime.exec(String) splits this text on whitespace.
                        cmd = stringTable[18] + url;
                        runtime.exec(stringTable[18] + url);
                    } catch (java.io.IOException e) {
                        System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
                        e.printStackTrace();
                    }
                    return;
                }
                // From here on, index tracks the next operating-system name tested, and each
                // branch returns after trying its launcher.
                index = osname.indexOf(stringTable[14]);
            }

            if (flag == 0) {
                if (index >= 0) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        cmd = stringTable[9] + url;
                        runtime.exec(stringTable[9] + url);
                    } catch (java.io.IOException e) {
                        System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
                        e.printStackTrace();
                    }
                    return;
                }
                index = osname.indexOf(stringTable[14]);
            }

            if (flag == 0) {
                if (index >= 0) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        cmd = stringTable[9] + url;
                        runtime.exec(stringTable[9] + url);
                    } catch (java.io.IOException e) {
                        System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
                        e.printStackTrace();
                    }
                    return;
                }
                // Only this last test decides between the Desktop.browse branch (match) and the
                // final xdg-open fallback (no match).
                index = osname.indexOf(stringTable[15]);
            }

            if (index >= 0) {
                Desktop desktop = Desktop.getDesktop();
                // This text is used only in the error message and has the form
                // "Desktop.browse(<url>)".
                cmd = stringTable[17] + url + stringTable[11];
                try {
                    // A malformed URL makes new URI throw URISyntaxException, which is not an
                    // IOException and is therefore caught by the outer handler.
                    desktop.browse(new URI(url));
                } catch (java.io.IOException e) {
                    System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
                    e.printStackTrace();
                }
            } else {
                try {
                    Runtime runtime = Runtime.getRuntime();
                    cmd = stringTable[9] + url;
                    runtime.exec(stringTable[9] + url);
                } catch (java.io.IOException e) {
                    System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            System.err.println(Strings.get(stringTable[16], new Object[]{cmd}));
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the AWT toolkit cannot load, when the environment is headless, or when
     * ProductInfo.isProfiling reports true; the first two only print a message, and the last also
     * shows an error dialog. The frame is created only on the first successful call, and later
     * calls just restore it and refresh the version text.
     */
    public static boolean showWindow() {
        int flag = MainFrame.flag;
        MainFrame frame = MainFrame.instance;
        if (flag == 0) {
            if (frame == null) {
                try {
                    // The catch is for Throwable because loading the toolkit can fail with an
                    // Error, such as AWTError, rather than an Exception.
                    Toolkit.getDefaultToolkit();
                } catch (Throwable t) {
                    System.err.println(Strings.get(stringTable[28]));
                    return false;
                }

                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                boolean blocked;
                if (flag != 0 || env != null) {
                    blocked = GraphicsEnvironment.isHeadless();
                    if (flag == 0) {
                        if (blocked) {
                            System.err.println(Strings.get(stringTable[28]));
                            return false;
                        }
                        // Once the display checks pass, blocked is reused to hold the profiling
                        // check, which is the last reason to refuse a start.
                        blocked = ProductInfo.isProfiling();
                    }
                } else {
                    blocked = ProductInfo.isProfiling();
                }

                if (flag != 0) {
                    return blocked;
                }
                if (blocked) {
                    JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                // The instance is assigned before initialize so that code reached during
                // initialization, such as the StartupTask, can find it through getInstance.
                MainFrame.instance = new MainFrame();
                MainFrame.instance.initialize();
            }

            frame = MainFrame.instance;
        }

        // Restores a minimized frame but does not make it visible; showFrame does that.
        frame.setState(Frame.NORMAL);
        // The version text is recomputed on each call, and the status bar keeps its previous text
        // when no local revision exists.
        String version = buildVersionString();
        if (version != null) {
            statusBar.setInfo(version);
        }

        return true;
    }

    /**
     * Requires a prior successful showWindow, because instance is null until then.
     */
    public static void showFrame() {
        MainFrame.instance.show();
    }

    /**
     * Returns null when ProductInfo has no local revision for the application's locale. Otherwise
     * it fills infoFormat; with the untranslated pattern, a what string "X" and revision "2.1"
     * give "X version 2.1".
     */
    private static String buildVersionString() {
        String localRevision = ProductInfo.getLocalRevision(Application.getLocale());
        return localRevision == null
                ? null
                : Strings.get(infoFormat, new Object[]{ProductInfo.getWhatString(), localRevision});
    }

    /**
     * Saves only when a frame exists and the "window.rememberPosition" setting is present;
     * initialize later reads the same point back through Environment.loadLocation.
     */
    public static void saveWindowLocation() {
        if (MainFrame.instance != null) {
            if (Environment.hasSetting(stringTable[22])) {
                Environment.saveLocation(new Point(MainFrame.instance.getX(), MainFrame.instance.getY()));
            }
        }
    }

    /**
     * Private, so showWindow is the only place a frame is created; it sets the title and the
     * window icon only.
     */
    private MainFrame() {
        super(Application.getTitle());
        setIconImage(new ImageIcon(Localizer.getResource(stringTable[21])).getImage());
    }

    /**
     * The order matters here. The controller must exist before setupWindow builds menus that
     * register on it. setupWindow creates the status bar that EngineView receives. pack must run
     * before getBounds so that the size used for placement is real.
     */
    private void initialize() {
        int flag = MainFrame.flag;
        controller = new Controller();
        setupWindow();

        // A failure to open the help-server port is only logged, so the window still opens;
        // openInBrowser later uses ServerPortHolder.port regardless.
        try {
            try {
                ServerPortHolder.open();
            } catch (Exception e) {
                System.err.println(Strings.get(stringTable[46], new Object[]{e}));
            }
        } catch (Exception e) {
            System.err.println(Strings.get(stringTable[46], new Object[]{e}));
        }

        engine = new EngineView(controller, statusBar);
        registerHandler();
        registerListeners();
        pack();
        Point location = Environment.loadLocation();
        // The bounds start as an empty rectangle at the origin, and every configuration of every
        // screen device is merged in. Two side-by-side 1920x1080 screens at x 0 and x 1920 give
        // width 3840 and height 1080; the checks below use only this width and height.
        Rectangle virtualScreenBounds = new Rectangle();
        GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        int index = 0;

        while (index < screenDevices.length) {
            GraphicsConfiguration[] configurations = screenDevices[index].getConfigurations();
            int configIndex = 0;
            while (true) {
                if (configIndex >= configurations.length) {
                    index++;
                    break;
                }
                virtualScreenBounds = virtualScreenBounds.union(configurations[configIndex].getBounds());
                configIndex++;
                if (flag != 0) {
                    break;
                }
                if (flag != 0) {
                    index++;
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
        }

        Rectangle frameBounds = getBounds();
        // The saved point is kept only if x < width - 30, y < height - 30, x > -frameWidth + 30
        // and y > -frameHeight + 30, so at least 30 pixels of the frame stay on screen. With width
        // 3840, a saved x of 3900 fails; with an 800-pixel-wide frame, a saved x of -780 fails
        // because it is not above -770.
        int margin = 30;
        int coordinate = location.x;
        int limit = virtualScreenBounds.width - margin;
        // The saved location is reused only while the frame stays reachable on the screens.
        checkLocation:
        {
            if (flag == 0) {
                if (coordinate >= limit) {
                    break checkLocation;
                }
                coordinate = location.y;
                limit = virtualScreenBounds.height - margin;
            }
            if (flag == 0) {
                if (coordinate >= limit) {
                    break checkLocation;
                }
                coordinate = location.x;
                limit = -frameBounds.width + margin;
            }
            if (flag == 0) {
                if (coordinate <= limit) {
                    break checkLocation;
                }
                coordinate = location.y;
                limit = -frameBounds.height + margin;
            }
            if (coordinate > limit) {
                setLocation(location.x, location.y);
                // The session is registered on both the saved-position path and the centered path,
                // and here the method returns early so that the centering code below is skipped.
                BrowserSession.register(this);
                return;
            }
        }

        // The fallback centers the frame on the default toolkit screen size; a 1920x1080 screen
        // and an 800x600 frame give (560, 240).
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((dimension.width - frameBounds.width) / 2, (dimension.height - frameBounds.height) / 2);
        if (flag != 0) {
            setLocation(location.x, location.y);
        }

        BrowserSession.register(this);
    }

    /**
     * Installs a SessionProvider built on this frame as the provider for HandlerRegistry.
     */
    private void registerHandler() {
        HandlerRegistry.setProvider(new SessionProvider(this));
    }

    /**
     * Starts a StartupTask for this frame through TaskLauncher; nothing is added as a listener
     * here.
     */
    private void registerListeners() {
        TaskLauncher.launch(new StartupTask(this));
    }

    private void setupWindow() {
        // With DO_NOTHING_ON_CLOSE, the close button neither hides nor exits the window by itself;
        // closing behaviour comes only from MainWindowListener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (flag == 0) {
            // The look and feel is applied before any content exists, so components created
            // afterwards already use it.
            if (useLookAndFeel) {
                int lookAndFeelIndex = Environment.getLookAndFeelIndex();
                applyLookAndFeel(lookAndFeelIndex);
            }

            contentPane = getContentPane();
            // buildContent must run before createMenus, because the help-panel toggle built inside
            // the menus sets helpPanel's visibility.
            buildContent();
            createMenus();
            MainWindowListener listener = new MainWindowListener(this);
            addWindowListener(listener);
        }
    }

    /**
     * Places the tree panel above the help panel in a vertical split, with the status bar below
     * them. Entries 56 and 57 are the BorderLayout constraints "Center" and "South". The help
     * panel is loaded with "help/index.html" and starts visible or hidden according to the saved
     * setting.
     */
    private void buildContent() {
        contentPane.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JComponent languagePanel = createLanguageBar();
        treePanel = new TreePanel(controller, languagePanel, transferHandler);
        statusBar = new StatusBar(true, true);
        helpPanel = new HelpPanel(Strings.get(stringTable[59]), transferHandler);
        helpPanel.loadPage(stringTable[58]);
        boolean visible = Environment.isHelpPanelVisible();
        helpPanel.setVisible(visible);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel, helpPanel);
        // A resize weight of 0.75 gives the tree three quarters of any extra height; for example,
        // 400 extra pixels become 300 for the tree and 100 for the help panel.
        splitPane.setResizeWeight(0.75);
        panel.add(stringTable[56], splitPane);
        panel.add(stringTable[57], statusBar);
        contentPane.add(stringTable[56], panel);
    }

    /**
     * The returned box is handed to TreePanel; the combo box is also stored statically so that
     * helper classes can read it.
     */
    private JComponent createLanguageBar() {
        Box box = Box.createHorizontalBox();
        JLabel label = new JLabel(Strings.get(stringTable[20]));
        box.add(label);
        box.add(Box.createHorizontalStrut(1));
        languageCombo = new JComboBox(LanguageModels.createLanguageModel());
        // A zero minimum size and an unbounded maximum size let the horizontal box shrink or
        // stretch the combo box to whatever width the tree panel allows.
        languageCombo.setMinimumSize(new Dimension(0, 0));
        languageCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // The listener is attached to the combo box's model, so it reacts to changes in the list
        // data rather than to user selection events.
        languageCombo.getModel().addListDataListener(new LanguageModelListener(this));
        box.add(languageCombo);
        return box;
    }

    /**
     * Builds four menus, File, Options, Tools and Help, in that order, with mnemonics F, E, M and
     * H. The Tools menu is kept in a field because setToolsEnabled toggles it later.
     */
    private void createMenus() {
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        JMenu fileMenu = new JMenu(Strings.get(stringTable[42]));
        fileMenu.setMnemonic('F');
        JMenu optionsMenu = new JMenu(Strings.get(stringTable[41]));
        optionsMenu.setMnemonic('E');
        toolMenu = new JMenu(Strings.get(stringTable[43]));
        toolMenu.setMnemonic('M');
        JMenu helpMenu = new JMenu(Strings.get(stringTable[40]));
        helpMenu.setMnemonic('H');
        menuBar.add(fileMenu);
        menuBar.add(optionsMenu);
        menuBar.add(toolMenu);
        menuBar.add(helpMenu);
        fileMenu.add(createOpenItem());
        fileMenu.add(createCopyItem());
        fileMenu.add(createSaveItem());
        fileMenu.add(createCloseSelectedItem());
        fileMenu.addSeparator();
        fileMenu.add(createExitItem());
        optionsMenu.add(createLookAndFeelMenu());
        optionsMenu.add(createWindowOptionsMenu());
        optionsMenu.add(createPreferencesMenu());
        // The session-preferences entry is built by SessionPreferencesDialog, not by a method of
        // this class.
        optionsMenu.add(SessionPreferencesDialog.createItem(this));
        addComponentItems(toolMenu);
        helpMenu.add(createUpdateItem());
        helpMenu.add(createWebsiteItem());
        helpMenu.add(createHelpItem());
        helpMenu.add(createGuideItem());
        helpMenu.addSeparator();
        helpMenu.add(createAboutItem());
    }

    /**
     * When flag is 0, this simply sets the Tools menu's enabled state to the argument.
     */
    public void setToolsEnabled(boolean enabled) {
        if (enabled) {
            toolMenu.setEnabled(true);
            if (flag == 0) {
                return;
            }
        }

        toolMenu.setEnabled(false);
    }

    /**
     * Fills five submenus with one command item per rule; the method CPU time rule is the only
     * toggle item. The live heap objects rule goes directly into the menu passed in, followed by
     * New, the shared OpenAction item and Stop.
     */
    private void addComponentItems(JMenu menu) {
        JMenu cpuMenu = new JMenu(Strings.get(stringTable[1]));
        cpuMenu.setMnemonic('C');
        JMenu memoryMenu = new JMenu(Strings.get(stringTable[4]));
        memoryMenu.setMnemonic('M');
        JMenu threadsMenu = new JMenu(Strings.get(stringTable[2]));
        threadsMenu.setMnemonic('T');
        JMenu allocationsMenu = new JMenu(Strings.get(stringTable[0]));
        allocationsMenu.setMnemonic('N');
        JMenu systemMenu = new JMenu(Strings.get(stringTable[3]));
        systemMenu.setMnemonic('S');
        menu.add(cpuMenu);
        this.addItem(cpuMenu, RuleRegistry.methodHotspotsRule);
        addToggleItem(cpuMenu, RuleRegistry.methodCpuTimeRule);
        menu.add(memoryMenu);
        this.addItem(memoryMenu, RuleRegistry.heapMonitorRule);
        this.addItem(memoryMenu, RuleRegistry.garbageCollectionsRule);
        this.addItem(memoryMenu, RuleRegistry.gcDurationRule);
        this.addItem(memoryMenu, RuleRegistry.fullGcRule);
        this.addItem(memoryMenu, RuleRegistry.gcTimePercentageRule);
        this.addItem(memoryMenu, RuleRegistry.heapAfterGcRule);
        this.addItem(memoryMenu, RuleRegistry.heapObjectsRule);
        this.addItem(memoryMenu, RuleRegistry.memoryPoolUsageRule);
        memoryMenu.addSeparator();
        this.addItem(memoryMenu, RuleRegistry.edenSpaceUsageRule);
        this.addItem(memoryMenu, RuleRegistry.survivorSpaceUsageRule);
        this.addItem(memoryMenu, RuleRegistry.oldGenerationUsageRule);
        this.addItem(memoryMenu, RuleRegistry.permanentGenerationUsageRule);
        menu.add(threadsMenu);
        this.addItem(threadsMenu, RuleRegistry.threadHistogramRule);
        this.addItem(threadsMenu, RuleRegistry.lockContentionRule);
        menu.add(allocationsMenu);
        this.addItem(allocationsMenu, RuleRegistry.allocatedObjectsByClassRule);
        this.addItem(allocationsMenu, RuleRegistry.allocatingMethodsRule);
        this.addItem(allocationsMenu, RuleRegistry.objectAllocationRateRule);
        this.addItem(allocationsMenu, RuleRegistry.objectCreationSitesRule);
        menu.add(systemMenu);
        this.addItem(systemMenu, RuleRegistry.classesLoadedRule);
        this.addItem(systemMenu, RuleRegistry.classesUnloadedRule);
        this.addItem(systemMenu, RuleRegistry.processCpuUsageRule);
        this.addItem(systemMenu, RuleRegistry.methodCompilationFrequencyRule);
        this.addItem(systemMenu, RuleRegistry.methodCompilationTimeRule);
        this.addItem(menu, RuleRegistry.liveHeapObjectsRule);
        menu.add(createNewItem());
        menu.add(com.hp.b.a.e.a.ui.OpenAction.createItem());
        menu.add(createStopItem());
    }

    /**
     * Each rule item is both placed in the menu and handed to the controller through addCommand,
     * so the controller holds every rule command built here.
     */
    private void addItem(JMenu menu, BaseMatcher entry) {
        CommandItem item = new RuleActionItem(entry.getLabel(), entry, controller);
        menu.add(item.build());
        controller.addCommand(item);
    }

    /**
     * Same as addItem, except that it builds a RuleToggleItem instead of a RuleActionItem.
     */
    private void addToggleItem(JMenu menu, BaseMatcher entry) {
        CommandItem item = new RuleToggleItem(entry.getLabel(), entry, controller);
        menu.add(item.build());
        controller.addCommand(item);
    }

    private JMenuItem createHelpItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[60]), 'D');
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[60]));
        item.addActionListener(new HelpAction(this));
        return item;
    }

    private JMenuItem createOpenItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[36]), 'O');
        item.setEnabled(true);
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[36]));
        item.addActionListener(new OpenAction(this));
        return item;
    }

    /**
     * Save As starts disabled and is handed to the controller through addSaveItem; nothing else in
     * this class enables it.
     */
    private JMenuItem createSaveItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[44]), 'S');
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[44]));
        item.addActionListener(new SaveAction(this));
        item.setEnabled(false);
        controller.addSaveItem(item);
        return item;
    }

    private JMenuItem createCopyItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[37]), 'C');
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[37]));
        item.addActionListener(new CopyAction(this));
        return item;
    }

    /**
     * Close Selected also starts disabled and is handed to the controller through
     * addCloseSelectedItem.
     */
    private JMenuItem createCloseSelectedItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[39]), 'E');
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[39]));
        item.addActionListener(new CloseSelectedAction(this));
        item.setEnabled(false);
        controller.addCloseSelectedItem(item);
        return item;
    }

    private JMenuItem createExitItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[61]), 'X');
        item.addActionListener(new ExitAction(this));
        return item;
    }

    /**
     * Applies the saved help-panel visibility to the panel again, and starts the check box in the
     * same state, so the panel and the menu agree when the window opens.
     */
    private JMenuItem createHelpPanelToggleItem() {
        int flag = MainFrame.flag;
        String label = Strings.get(stringTable[6]);
        boolean visible = Environment.isHelpPanelVisible();
        toggle:
        {
            if (flag == 0) {
                if (!visible) {
                    helpPanel.setVisible(false);
                    break toggle;
                }
                helpPanel.setVisible(true);
            }
            if (flag != 0) {
                helpPanel.setVisible(false);
            }
        }

        JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, visible);
        item.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[7]));
        item.setMnemonic('G');
        item.addActionListener(new HelpPanelToggleAction(this));
        return item;
    }

    /**
     * Selects the radio item that matches the saved index: 0 is Metal, 1 is Windows, 2 is Motif,
     * and any other value is One Voice. This is the same mapping applyLookAndFeel uses, so a
     * stored 4 selects One Voice.
     */
    private JMenu createLookAndFeelMenu() {
        int flag = MainFrame.flag;
        JMenu menu = new JMenu(Strings.get(stringTable[23]));
        menu.setMnemonic('L');
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem metal = new JRadioButtonMenuItem(Strings.get(stringTable[26]));
        metal.setMnemonic('M');
        group.add(metal);
        metal.addActionListener(new MetalLookAndFeelAction(this));
        menu.add(metal);
        JRadioButtonMenuItem windows = new JRadioButtonMenuItem(Strings.get(stringTable[27]));
        windows.setMnemonic('W');
        group.add(windows);
        windows.addActionListener(new WindowsLookAndFeelAction(this));
        menu.add(windows);
        JRadioButtonMenuItem motif = new JRadioButtonMenuItem(Strings.get(stringTable[25]));
        motif.setMnemonic('O');
        group.add(motif);
        motif.addActionListener(new MotifLookAndFeelAction(this));
        menu.add(motif);
        JRadioButtonMenuItem onevoice = new JRadioButtonMenuItem(Strings.get(stringTable[24]));
        group.add(onevoice);
        onevoice.addActionListener(new OneVoiceLookAndFeelAction(this));
        menu.add(onevoice);
        int lookAndFeelIndex = Environment.getLookAndFeelIndex();
        if (flag == 0 && lookAndFeelIndex == 0) {
            metal.setSelected(true);
            if (flag == 0) {
                return menu;
            }
        }

        if (flag != 0 || lookAndFeelIndex == 1) {
            windows.setSelected(true);
            if (flag == 0) {
                return menu;
            }
        }

        if (flag != 0 || lookAndFeelIndex == 2) {
            motif.setSelected(true);
            if (flag == 0) {
                return menu;
            }
        }

        onevoice.setSelected(true);
        return menu;
    }

    /**
     * Each check box starts from Environment.hasSetting for its key: "window.rememberPosition",
     * "window.statusBar.hidden", "exit.confirm" and "report.errorDialogs". The exit-confirmation
     * item is kept in confirmItem because confirmExit reads and updates it.
     */
    private JMenu createWindowOptionsMenu() {
        JMenu menu = new JMenu(Strings.get(stringTable[63]));
        menu.setMnemonic('W');
        boolean rememberPosition = Environment.hasSetting(stringTable[22]);
        JCheckBoxMenuItem rememberPositionItem = new JCheckBoxMenuItem(Strings.get(stringTable[62]), rememberPosition);
        rememberPositionItem.setMnemonic('R');
        rememberPositionItem.addItemListener(new RememberPositionToggleListener(this, rememberPositionItem));
        menu.add(rememberPositionItem);
        boolean statusBarHidden = Environment.hasSetting(stringTable[69]);
        JCheckBoxMenuItem statusItem = new JCheckBoxMenuItem(Strings.get(stringTable[68]), statusBarHidden);
        statusItem.setMnemonic('C');
        statusItem.addItemListener(new StatusToggleListener(this, statusItem));
        menu.add(statusItem);
        menu.add(createHelpPanelToggleItem());
        boolean showConfirmation = Environment.hasSetting(stringTable[67]);
        confirmItem = new JCheckBoxMenuItem(Strings.get(stringTable[66]), showConfirmation);
        confirmItem.setMnemonic('S');
        confirmItem.addItemListener(new ConfirmToggleListener(this));
        menu.add(confirmItem);
        boolean errorDialogs = Environment.hasSetting(stringTable[65]);
        JCheckBoxMenuItem errorDialogsItem = new JCheckBoxMenuItem(Strings.get(stringTable[64]), errorDialogs);
        errorDialogsItem.setMnemonic('D');
        errorDialogsItem.addItemListener(new ErrorDialogsToggleListener(this, errorDialogsItem));
        menu.add(errorDialogsItem);
        return menu;
    }

    /**
     * Groups Import, Export, Restore Defaults and Reset Window Layout, each backed by its own
     * action object that receives this frame.
     */
    private JMenu createPreferencesMenu() {
        JMenu menu = new JMenu(Strings.get(stringTable[30]));
        menu.setMnemonic('P');
        JMenuItem importItem = new JMenuItem(Strings.get(stringTable[35]));
        importItem.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[33]));
        importItem.setMnemonic('I');
        importItem.addActionListener(new ImportPreferencesAction(this));
        menu.add(importItem);
        JMenuItem exportItem = new JMenuItem(Strings.get(stringTable[29]));
        exportItem.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[32]));
        exportItem.setMnemonic('E');
        exportItem.addActionListener(new ExportPreferencesAction(this));
        menu.add(exportItem);
        JMenuItem restoreItem = new JMenuItem(Strings.get(stringTable[31]));
        restoreItem.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[31]));
        restoreItem.setMnemonic('D');
        restoreItem.addActionListener(new RestoreDefaultsAction(this));
        menu.add(restoreItem);
        JMenuItem resetLayoutItem = new JMenuItem(Strings.get(stringTable[34]));
        resetLayoutItem.getAccessibleContext().setAccessibleDescription(Strings.get(stringTable[34]));
        resetLayoutItem.setMnemonic('R');
        resetLayoutItem.addActionListener(new ResetWindowLayoutAction(this));
        menu.add(resetLayoutItem);
        return menu;
    }

    /**
     * New Window and the Stop Background Tasks item below both start disabled and are passed to
     * the controller through addNewItem and addStopItem.
     */
    private JMenuItem createNewItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[38]), 'N');
        item.setEnabled(false);
        item.addActionListener(new NewAction(this));
        controller.addNewItem(item);
        return item;
    }

    private JMenuItem createStopItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[5]), 'B');
        item.setEnabled(false);
        item.addActionListener(new StopAction(this));
        controller.addStopItem(item);
        return item;
    }

    /**
     * The About text is built once, when the menu is created, in the form "Host: <host> <os.name>
     * <os.version> <os.arch>\nJava home: <java.home>".
     */
    private JMenuItem createAboutItem() {
        String pattern = Strings.get(stringTable[75]);
        String label = Strings.get(pattern, new Object[]{ProductInfo.getWhatString()});
        ImageIcon icon = new ImageIcon(Localizer.getResource(stringTable[77]));
        JMenuItem item = new JMenuItem(label, 'A');
        item.getAccessibleContext().setAccessibleDescription(label);
        String host = "";

        try {
            // If the local host name cannot be resolved, the failure is printed to standard output
            // and host stays an empty string.
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            System.out.println(stringTable[70] + e);
        }

        String osName = System.getProperty(stringTable[8]);
        String osVersion = System.getProperty(stringTable[73]);
        String arch = System.getProperty(stringTable[71]);
        String javaHome = System.getProperty(stringTable[72]);
        String info = stringTable[74] + host + " " + osName + " " + osVersion + " " + arch + stringTable[76] + javaHome;
        item.addActionListener(new AboutAction(this, info, label, icon));
        return item;
    }

    private JMenuItem createUpdateItem() {
        JMenuItem item = new JMenuItem(Strings.get(stringTable[78]), 'U');
        String pattern = Strings.get(stringTable[79]);
        String label = Strings.get(pattern, new Object[]{ProductInfo.getWhatString()});
        item.getAccessibleContext().setAccessibleDescription(label);
        item.addActionListener(new UpdateAction(this));
        return item;
    }

    private JMenuItem createGuideItem() {
        String label = Strings.get(stringTable[45]);
        JMenuItem item = new JMenuItem(label, 'S');
        item.getAccessibleContext().setAccessibleDescription(label);
        item.addActionListener(new GuideAction(this));
        return item;
    }

    private JMenuItem createWebsiteItem() {
        String label = Strings.get(stringTable[50]);
        JMenuItem item = new JMenuItem(label, 'G');
        item.getAccessibleContext().setAccessibleDescription(label);
        item.addActionListener(new WebsiteAction(this));
        return item;
    }

    /**
     * Index 0 selects Metal, 1 Windows and 2 Motif by class name; any other index installs
     * HPLookAndFeel and is stored as 4, so an index of 3 is saved as 4. On any exception the error
     * is printed, false is returned and the stored index is left unchanged.
     */
    private boolean applyLookAndFeel(int index) {
        int mode = MainFrame.flag;
        String metal = stringTable[53];
        String windows = stringTable[55];
        String motif = stringTable[51];

        try {
            if (mode == 0 && index == 0) {
                UIManager.setLookAndFeel(metal);
            } else if (mode == 0 && index == 1) {
                UIManager.setLookAndFeel(windows);
            } else if (mode == 0 && index == 2) {
                UIManager.setLookAndFeel(motif);
            } else {
                // Any other index falls back to the HP One Voice look and feel (index 4).
                if (mode == 0) {
                    index = 4;
                }

                HPLookAndFeel laf = new HPLookAndFeel();
                UIManager.setLookAndFeel(laf);
                laf.useLogicalFont();
            }

            // Registers this class's class loader under the "ClassLoader" key in the look-and-feel
            // defaults, so Swing can use it when it loads UI delegate classes.
            UIManager.getLookAndFeelDefaults()
                    .put(stringTable[52], this.getClass().getClassLoader());
            // Existing components keep their old UI delegates until updateComponentTreeUI rebuilds
            // them.
            SwingUtilities.updateComponentTreeUI(this);
            ThemeUtil.refresh();
        } catch (Exception e) {
            System.err.println(Strings.get(stringTable[54], new Object[]{e}));
            return false;
        }

        // The index is saved only after everything above has succeeded.
        Environment.setLookAndFeelIndex(index);
        return true;
    }

    @Override
    public void updateStatusCount() {
        int mode = MainFrame.flag;
        // A count of zero or less clears the status-bar count; a count of 3 shows "3".
        int count = BrowserSession.totalEntryCount();
        if (mode == 0 && count <= 0) {
            statusBar.setCount(null);
            return;
        }

        String text = Integer.toString(count);
        statusBar.setCount(text);
        if (mode != 0) {
            statusBar.setCount(null);
        }
    }

    /**
     * With confirmation turned off, or with no open documents, every document is closed. Otherwise
     * a Yes/No/Cancel dialog is shown: Yes closes all documents, No leaves them open, and Cancel
     * or closing the dialog returns without exiting. Each path that does not return then saves the
     * environment, closes the server port and calls Application.exit(0).
     */
    private void confirmExit() {
        int flag = MainFrame.flag;
        int result = 1;
        Document[] documents = DocumentManager.getOpenDocuments();
        // choice is reused in turn as the confirmation switch, the document count, the dialog
        // answer and finally the close decision, where 1 means close all documents.
        int choice = this.confirmItem.isSelected() ? 1 : 0;
        ask:
        {
            if (flag == 0) {
                if (choice != 0) {
                    choice = documents.length;
                    if (flag == 0) {
                        if (choice > 0) {
                            Box box = Box.createVerticalBox();
                            JLabel label = new JLabel(Strings.get(stringTable[49]));
                            JCheckBox dontAskBox = new JCheckBox(Strings.get(stringTable[48]));
                            box.add(label);
                            box.add(Box.createVerticalStrut(10));
                            box.add(dontAskBox);
                            int answer = JOptionPane.showConfirmDialog(this, box, Strings.get(stringTable[47]), JOptionPane.YES_NO_CANCEL_OPTION);
                            JCheckBoxMenuItem confirmItem = this.confirmItem;
                            // A checked "Do not ask again" box unchecks the Show Exit Confirmation
                            // item, so later exits skip the dialog.
                            boolean askAgain = dontAskBox.isSelected();
                            if (flag == 0) {
                                askAgain = !askAgain;
                            }
                            confirmItem.setSelected(askAgain);
                            choice = answer;
                            int expected = JOptionPane.CANCEL_OPTION;
                            if (flag == 0) {
                                // cancel, or closing the dialog, aborts the exit
                                if (choice == expected || choice == JOptionPane.CLOSED_OPTION) {
                                    return;
                                }
                                choice = answer;
                                if (flag != 0) {
                                    break ask;
                                }
                                expected = JOptionPane.NO_OPTION;
                            }
                            // "no" exits without closing the open documents
                            if (choice == expected) {
                                result = 0;
                            }
                            choice = result;
                        } else {
                            choice = result;
                        }
                    }
                } else {
                    choice = result;
                }
            }
        }

        if (flag == 0) {
            if (choice != 0) {
                int index = 0;
                do {
                    if (index >= documents.length) {
                        break;
                    }
                    // The controller is told about each closed document separately, once per
                    // document.
                    DocumentManager.close(documents[index]);
                    controller.documentClosed();
                    index++;
                    if (flag != 0) {
                        return;
                    }
                } while (flag == 0);
            }
            // The environment is saved and the port closed only after the documents are closed,
            // and before the process exits.
            Environment.save();
            ServerPortHolder.close();
            choice = 0;
        }
        // With flag 0, choice is reset to 0 just above, so the exit status is 0 whether or not
        // documents were closed.
        Application.exit(choice);
    }

    public void refreshTree() {
        treePanel.refresh();
    }

    /**
     * The accessors below give this package's helper classes access to private or static state;
     * instance methods are reached by passing the frame explicitly.
     */
    static MainFrame getMainFrame() {
        return instance;
    }

    static void requestExit(MainFrame frame) {
        frame.confirmExit();
    }

    static JComboBox getLanguageCombo() {
        return languageCombo;
    }

    static Controller getModel() {
        return controller;
    }

    static HelpPanel getBottomPanel() {
        return helpPanel;
    }

    static JSplitPane getSplitPane(MainFrame mainFrame) {
        return mainFrame.splitPane;
    }

    static boolean applyLookAndFeelTo(MainFrame mainFrame, int index) {
        return mainFrame.applyLookAndFeel(index);
    }

    static JCheckBoxMenuItem getConfirmItem(MainFrame mainFrame) {
        return mainFrame.confirmItem;
    }

    static TaskQueue getListeners() {
        return listeners;
    }

    static String getVersionString() {
        return buildVersionString();
    }

    static {
        useLookAndFeel = true;
        listeners = new TaskQueue();
        message = Strings.get(Strings.get(MainFrame.decodeString(MainFrame.toXorChars(""))),
                new Object[]{ProductInfo.getWhatString()});
        title = Strings.get(MainFrame.decodeString(MainFrame.toXorChars("")));
        infoFormat = Strings.get("{0} version {1}");
    }

    // First step of decoding a string table entry: single-character strings get an extra XOR.
    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        int length;

        do {
            length = charArray.length;
            if (length >= 2 || length == 0) {
                return charArray;
            }
        } while (length == 0);

        charArray[0] = (char) (charArray[0] ^ 0x74);
        return charArray;
    }

    // Second step of decoding: XOR every character with a key repeating every five positions.
    private static String decodeString(char[] chars) {
        // The array passed in is changed in place and then interned as a String; an empty array
        // returns at once. The key depends on the position modulo 5, so position 7 uses key 15 and
        // position 10 uses key 46.
        int len = chars.length;
        int curr = 0;
        boolean done = len == 0;
        char[] str = chars;

        while (true) {
            if (done) {
                return new String(str).intern();
            }

            int mod = curr % 5;
            int key;
            switch (mod) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 116;
            }

            char c = str[curr];
            char newC = (char) (c ^ key);
            str[curr] = newC;
            curr++;
            done = curr >= len;
        }
    }
}
