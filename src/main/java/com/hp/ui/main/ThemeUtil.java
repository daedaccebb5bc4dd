package com.hp.ui.main;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import com.hp.app.core.view.swing.Refreshable;
import com.hp.b.a.model.AbstractWidget;
import com.hp.platform.core.api.Presenter;

/** Keeps the program's windows in step with the current look and feel and settings. */
public final class ThemeUtil {
    private static final Map<Refreshable, AbstractWidget> windows = new WeakHashMap<Refreshable, AbstractWidget>();

    private ThemeUtil() {
    }

    /** Lays out and paints every open window again with the current look and feel. */
    public static void refresh() {
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
            window.repaint();
        }
        for (Refreshable window : new ArrayList<Refreshable>(windows.keySet())) {
            window.updateLookAndFeel();
        }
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
