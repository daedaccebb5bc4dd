package com.hp.ui.main;

import com.hp.app.core.ui.main.language.model.LanguageModels;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Follows the language box above the data tree: the chosen language becomes the program's
 * language, and the help panel shows its start page again (in that language where there is one).
 */
public class LanguageModelListener implements ListDataListener {
    private final MainFrame frame;

    public LanguageModelListener(MainFrame frame) {
        this.frame = frame;
    }

    public void contentsChanged(ListDataEvent e) {
        Object selected = MainFrame.getLanguageCombo().getSelectedItem();
        if (!(selected instanceof LanguageModels.Language)) {
            return;
        }
        Locale locale = ((LanguageModels.Language) selected).getLocale();
        if (locale.getLanguage().equals(Locale.getDefault().getLanguage())) {
            return;
        }
        Locale.setDefault(locale);
        JComponent.setDefaultLocale(locale);
        frame.setLocale(locale);
        MainFrame.getBottomPanel().loadPage(MainFrame.stringTable[58]);
        MainFrame.getStatusBar().showMessage("Language: " + selected);
    }

    public void intervalAdded(ListDataEvent e) {
    }

    public void intervalRemoved(ListDataEvent e) {
    }
}
