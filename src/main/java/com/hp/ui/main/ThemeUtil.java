package com.hp.ui.main;

import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.hp.app.core.view.swing.Refreshable;
import com.hp.b.a.model.AbstractWidget;
import com.hp.platform.core.api.Presenter;

/** Keeps the program's windows in step with the current look and feel and settings. */
public final class ThemeUtil {
    // the tool windows that follow the look and feel by themselves (Refreshable)
    private static final List<Window> installed = new CopyOnWriteArrayList<Window>();
    private static final Map<Refreshable, AbstractWidget> windows = new WeakHashMap<Refreshable, AbstractWidget>();

    private ThemeUtil() {
    }

    /** Lays out and paints every open window again with the current look and feel. */
    public static void refresh() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
            window.repaint();
        }
        for (Window window : installed) {
            if (window instanceof Refreshable) {
                ((Refreshable) window).updateLookAndFeel();
            }
        }
        for (Refreshable window : new ArrayList<Refreshable>(windows.keySet())) {
            window.updateLookAndFeel();
        }
    }

    /** Gives a tool window the current look, titled with the data set it belongs to; it follows the look from then on. */
    public static void install(Window window, Presenter owner) {
        if (window instanceof Dialog && owner != null && owner.getTitle() != null) {
            ((Dialog) window).setTitle(((Dialog) window).getTitle() + " - " + owner.getTitle());
        }
        SwingUtilities.updateComponentTreeUI(window);
        if (!installed.contains(window)) {
            installed.add(window);
        }
    }

    /** The tool window closes: it no longer follows the look. */
    public static void uninstall(Window window) {
        installed.remove(window);
    }

    /** Keeps a window of a document in step with the look and feel while it is open. */
    public static void register(Refreshable window, AbstractWidget document) {
        windows.put(window, document);
    }

    /** Gives a new panel view (an editor) the current look, titled with the data set it shows. */
    public static void apply(JComponent editor, Presenter owner) {
        if (owner != null && owner.getTitle() != null) {
            editor.setBorder(BorderFactory.createTitledBorder(owner.getTitle()));
        }
        SwingUtilities.updateComponentTreeUI(editor);
    }

    /** Lays out and paints a panel view (an editor) again after its panel changed. */
    public static void update(JComponent editor) {
        SwingUtilities.updateComponentTreeUI(editor);
        editor.revalidate();
        editor.repaint();
    }
}
