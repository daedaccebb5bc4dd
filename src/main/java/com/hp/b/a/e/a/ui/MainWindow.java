/*
 * Builds one frame that hosts a ConfigPanel. The controller's main and bottom panels are two cards
 * in a CardLayout, with a toolbar above and a status bar below. The constructor's mode picks the
 * card shown, the title, the View menu's first entry and whether the controller's action is
 * visible. A static counter shared by all windows staggers new frames when cascading is on. Window
 * commands act on this frame first and then on every entry in children. Several methods first copy
 * ConfigPanel.skipFlag into a local, and the paths described here are those taken while it is
 * false.
 */
package com.hp.b.a.e.a.ui;

import com.hp.net.Application;
import com.hp.b.a.model.AbstractWidget;
import com.hp.app.core.util.Environment;
import com.hp.app.core.util.Localizer;
import com.hp.app.core.util.Strings;
import com.hp.app.core.view.swing.Refreshable;
import com.hp.ui.main.ThemeUtil;
import com.hp.app.core.ui.main.view.StatusBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MainWindow implements Refreshable, ConfigHost {

    /**
     * Mode 0 shows the bottom-panel card under its key. Mode 1 shows the main-panel card under its
     * title and clears active. Any other mode is only logged at config level, and no card is shown
     * explicitly.
     */
    public MainWindow(ConfigPanel controller, AbstractWidget document, int mode) {
        boolean skipFlag = ConfigPanel.skipFlag;

        active = true;
        this.controller = controller;
        // Mode and document must be set before the JFrame is created, because buildTitle reads
        // both.
        this.mode = mode;
        this.document = document;
        children = new ArrayList();
        frame = new JFrame(buildTitle());
        frame.setIconImage(logoIcon.getImage());
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        frame.addWindowListener(new WindowCloseHandler(this));
        logPanel = new StatusBar(true, false);
        JPanel contentPane = new JPanel(new BorderLayout());
        frame.getContentPane().add(contentPane);
        // Both actions must exist before buildToolBar runs, because its buttons are made from
        // them.
        newAction = new NewAction(this);
        openAction = new OpenAction(this);
        toolBar = buildToolBar();
        menuBar = buildMenuBar();
        frame.setJMenuBar(menuBar);
        // The toolbar goes at the top (strings[4] is "North"). The card panel and the status bar
        // are added later as Center and South.
        contentPane.add(toolBar, strings[4]);
        cards = new CardLayout();
        cardPanel = new JPanel(cards);
        Dimension mainSize = controller.getMainPanel().getPreferredSize();
        cardPanel.add(controller.getMainPanel(), controller.getTitle());
        // The card panel is sized 25 pixels larger than the main panel's preferred size in each
        // direction. For example, a 600x400 main panel gives 625x425.
        cardPanel.setPreferredSize(new Dimension(25 + mainSize.width, 25 + mainSize.height));
        cardPanel.add(controller.getBottomPanel(), controller.getKey());
        cardPanel.setPreferredSize(new Dimension(25 + mainSize.width, 25 + mainSize.height));

        showCard:
        {
            if (!skipFlag) {
                if (mode == 0) {
                    cards.show(cardPanel, controller.getKey());
                    break showCard;
                }
            }
            if (mode == 1) {
                active = false;
                cards.show(cardPanel, controller.getTitle());

                if (!skipFlag) break showCard;
            }
            logger.config(strings[3] + mode);
        }
        contentPane.add(cardPanel, strings[0]);
        contentPane.add(logPanel, strings[2]);
        controller.attachHost(this);
        // The controller's action is visible only when this window is not active: true in mode 1,
        // false in mode 0 and in unknown modes.
        boolean visible = active;

        if (!skipFlag) visible = !visible;
        controller.setActionVisible(visible);
        // The frame is packed first so that getBounds below returns the real frame size for the
        // cascade checks.
        frame.pack();
        boolean cascadingOn = Environment.isEnabled(strings[1]);

        if (!skipFlag) {
            if (cascadingOn) {
                // The frame is offset 30 pixels on both axes for each earlier window. If the frame
                // plus its offset would reach the screen's width or height, the counter restarts
                // at 0. Example: counter 3, frame 800x600 and screen 1920x1080 give 890 and 690,
                // both inside the screen, so the frame goes to (90, 90) and the counter becomes 4.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Rectangle frameSize = frame.getBounds();
                int newX = 30 * windowCount + frameSize.width;
                if (skipFlag | newX >= screenSize.width) {
                    windowCount = 0;

                } else {
                    int newY = 30 * windowCount + frameSize.height;

                    if (!skipFlag) {
                        if (newY >= screenSize.height) windowCount = 0;
                    } else {
                        windowCount = newY;
                    }
                }
                frame.setLocation(30 * windowCount, 30 * windowCount);
            }
            // With the flag clear, the shared counter rises for each window built, whether or not
            // cascading is enabled.
            windowCount++;
        } else {
            windowCount = cascadingOn ? 1 : 0;
        }
        // Rebuilds the View menu that buildMenuBar just filled, this time appending the
        // controller's menu items.
        refreshWindowMenu();
        ThemeUtil.register(this, document);

        if (Strings.counter != 0) ConfigPanel.skipFlag = !skipFlag;
    }

    /**
     * Example: a document that describes itself as X gets "X - " plus the localized "MBean
     * Summary" in mode 0, or "MBean Browser" in any other mode.
     */
    private String buildTitle() {
        if (mode == 0) return document.describe() + strings[7] + Strings.get(strings[8]);
        else return document.describe() + strings[7] + Strings.get(strings[9]);
    }

    public void updateTitle() {
        frame.setTitle(buildTitle());
    }

    public final JFrame getFrame() {
        return frame;
    }

    public final StatusBar getLogPanel() {
        return logPanel;
    }

    /**
     * Disposes only this frame. Unlike close(), it leaves the children untouched.
     */
    public void closeWindow() {
        frame.dispose();
    }

    /**
     * The File menu holds one item. The View menu starts with the mode entry: the summary/browser
     * switch in mode 0 and the close-browser item in any other mode.
     */
    private JMenuBar buildMenuBar() {
        boolean skipFlag = ConfigPanel.skipFlag;
        JMenuBar menuBar = new JMenuBar();
        fileMenu = new JMenu(Strings.get(strings[6]));
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.add(createFileItem());
        viewMenu = new JMenu(Strings.get(strings[5]));
        viewMenu.setMnemonic(KeyEvent.VK_H);

        if (!skipFlag) {
            if (mode == 0) {
                viewMenu.add(createWindowItem());

                if (skipFlag) viewMenu.add(createCloseItem());
            } else {
                viewMenu.add(createCloseItem());
            }
        } else {
            viewMenu.add(createCloseItem());
        }
        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        return menuBar;
    }

    private JMenuItem createFileItem() {
        // The label key is strings[11] with mnemonic E. The localized strings[12] text serves as
        // both the tooltip and the accessible description.
        JMenuItem item = new JMenuItem(Strings.get(strings[11]), KeyEvent.VK_E);
        item.getAccessibleContext().setAccessibleDescription(Strings.get(strings[12]));
        item.setToolTipText(Strings.get(strings[12]));
        item.addActionListener(new FileItemListener(this));
        return item;
    }

    private JMenuItem createWindowItem() {
        JMenuItem item = new JMenuItem(Strings.get(strings[10]), KeyEvent.VK_U);
        item.addActionListener(new WindowItemListener(this));
        return item;
    }

    private JMenuItem createCloseItem() {
        JMenuItem item = new JMenuItem(Strings.get(strings[13]), KeyEvent.VK_C);
        item.addActionListener(new CloseItemListener(this));
        return item;
    }

    /**
     * Each button is built from one of the two actions. When the action supplies an icon, the text
     * is cleared so the button shows only the icon.
     */
    private JToolBar buildToolBar() {
        boolean skipFlag = ConfigPanel.skipFlag;
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JButton button = new JButton(newAction);

        if (!skipFlag) {
            if (button.getIcon() != null) button.setText("");
            toolBar.add(button);
            button = new JButton(openAction);
        }
        if (skipFlag | button.getIcon() != null) button.setText("");
        toolBar.add(button);
        return toolBar;
    }

    /**
     * Appends the button after the built-in New and Open buttons.
     */
    public void addToolButton(JButton button) {
        toolBar.add(button);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Clears the View menu and rebuilds it: the mode entry first, then the controller's current
     * menu items in array order. An empty array leaves only the mode entry. Calling this again
     * replaces the items rather than duplicating them.
     */
    public void refreshWindowMenu() {
        boolean skipFlag = ConfigPanel.skipFlag;
        JMenuItem items[] = controller.getMenuItems();
        viewMenu.removeAll();

        if (!skipFlag) {
            if (mode == 0) {
                viewMenu.add(createWindowItem());

                if (skipFlag) viewMenu.add(createCloseItem());
            } else {
                viewMenu.add(createCloseItem());
            }
        } else {
            viewMenu.add(createCloseItem());
        }
        int i = 0;
        do {
            if (items.length <= i) break;
            viewMenu.add(items[i]);
            i++;
        } while (!skipFlag);
    }

    /**
     * Children are cast to JFrame here but to Refreshable in close, minimize, restore,
     * bringToFront and sendToBack, so each entry must be both.
     */
    @Override
    public void updateLookAndFeel() {
        boolean skipFlag = ConfigPanel.skipFlag;
        SwingUtilities.updateComponentTreeUI(frame);
        Iterator iter = children.iterator();
        do {
            if (!iter.hasNext()) break;
            JFrame child = (JFrame) iter.next();
            SwingUtilities.updateComponentTreeUI(child);
        } while (!skipFlag);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void log(String message) {
        logPanel.showMessage(message);
    }

    @Override
    public void markShown() {
        controller.markShown();
    }

    /**
     * Closes every child before disposing this frame. The ArrayList is iterated directly, so a
     * child's close must not add entries to children or remove them.
     */
    @Override
    public void close() {
        boolean skipFlag = ConfigPanel.skipFlag;
        Iterator i = children.iterator();
        do {
            if (!i.hasNext()) break;
            Refreshable r = (Refreshable) i.next();
            r.close();
            if (skipFlag) return;
        } while (!skipFlag);
        getFrame().dispose();
    }

    /**
     * Iconifies this frame, then asks each child to minimize. restore, bringToFront and sendToBack
     * follow the same order: frame first, then children.
     */
    @Override
    public void minimize() {
        boolean skipFlag = ConfigPanel.skipFlag;
        getFrame().setExtendedState(Frame.ICONIFIED);
        Iterator i = children.iterator();
        do {
            if (!i.hasNext()) break;
            Refreshable r = (Refreshable) i.next();
            r.minimize();
        } while (!skipFlag);
    }

    @Override
    public void restore() {
        boolean skipFlag = ConfigPanel.skipFlag;
        getFrame().setExtendedState(Frame.NORMAL);
        Iterator i = children.iterator();
        do {
            if (!i.hasNext()) break;
            Refreshable r = (Refreshable) i.next();
            r.restore();
        } while (!skipFlag);
    }

    @Override
    public void bringToFront() {
        boolean skipFlag = ConfigPanel.skipFlag;
        getFrame().toFront();
        Iterator i = children.iterator();
        do {
            if (!i.hasNext()) break;
            Refreshable r = (Refreshable) i.next();
            r.bringToFront();
        } while (!skipFlag);
    }

    @Override
    public void sendToBack() {
        boolean skipFlag = ConfigPanel.skipFlag;
        getFrame().toBack();
        Iterator i = children.iterator();
        do {
            if (!i.hasNext()) break;
            Refreshable r = (Refreshable) i.next();
            r.sendToBack();
        } while (!skipFlag);
    }

    /**
     * These static accessors let other classes in this package read and write a window's private
     * state.
     */
    static boolean isActiveOf(MainWindow window) {
        return window.active;
    }

    /**
     * Returns the value just stored, so a caller can set and test it in one expression.
     */
    static boolean setActiveOf(MainWindow window, boolean active) {
        return window.active = active;
    }

    static JPanel getCardPanel(MainWindow window) {
        return window.cardPanel;
    }

    static ConfigPanel getController(MainWindow window) {
        return window.controller;
    }

    static CardLayout getCards(MainWindow window) {
        return window.cards;
    }

    static ImageIcon getNewIcon() {
        return newIcon;
    }

    static String getOpenText() {
        return openText;
    }

    static ImageIcon getOpenIcon() {
        return openIcon;
    }

    static String getNewText() {
        return newText;
    }

    // flips the first character of single-character strings before decoding
    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x45;
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5 and returns the interned
     * string. Applying it twice gives back the input.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;

                case 1:
                    key = 102;
                    break;

                case 2:
                    key = 127;
                    break;

                case 3:
                    key = 96;
                    break;

                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private AbstractWidget document;
    private ConfigPanel controller;
    private JFrame frame;
    private JToolBar toolBar;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenu viewMenu;
    private Action newAction;
    private Action openAction;
    private CardLayout cards;
    private JPanel cardPanel;
    private StatusBar logPanel;
    /**
     * Windows treated as children of this one. The methods above cast each entry to both JFrame
     * and Refreshable.
     */
    private ArrayList children;
    private int mode;
    /**
     * Shared by all windows as the cascade offset multiplier. Each constructor reads it and then
     * advances it.
     */
    private static int windowCount = 0;
    /**
     * True unless the window was built in mode 1. Other classes in this package reach it through
     * isActiveOf and setActiveOf.
     */
    private boolean active;
    private static Logger logger;
    /**
     * Entries are looked up by position throughout the class: layout positions, the cascade
     * setting key, the log prefix, menu label keys and icon resource paths. Reordering them
     * changes every lookup.
     */
    private static String strings[] = {
        "Center", "window.cascade", "South", "Unknown window mode: ",
        "North", "View", "File", " - ",
        "MBean Summary", "MBean Browser", "MBean Browser / Summary", "Close",
        "Close this window", "Close Browser", "images/hpjmeter.png", "icons/mbean-new.png",
        "icons/mbean-open.png"
    };

    static {
        logger = Application.getLogger();
        windowCount = 0;
    }

    /**
     * Static initializers run in textual order, so strings is already filled when these icons are
     * loaded.
     */
    private static final ImageIcon newIcon = new ImageIcon(Localizer.getResource(strings[15]));
    private static final ImageIcon openIcon = new ImageIcon(Localizer.getResource(strings[16]));
    private static final ImageIcon logoIcon = new ImageIcon(Localizer.getResource(strings[14]));
    private static final String newText = Strings.get("New Window");
    private static final String openText = Strings.get("Open JVM...");
}
