package com.hp.app.core.ui.main.language.model;

import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * The languages the main window offers in its language box (above the data tree): English,
 * the language of the program's texts, and the language of this machine, each shown by its
 * own name.
 */
public final class LanguageModels {

    private LanguageModels() {
    }

    /** A model of Language entries with the current language selected. */
    public static ComboBoxModel<Language> createLanguageModel() {
        DefaultComboBoxModel<Language> model = new DefaultComboBoxModel<Language>();
        Locale current = new Locale(Locale.getDefault().getLanguage());
        if (!current.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            model.addElement(new Language(Locale.ENGLISH));
        }
        Language selected = new Language(current);
        model.addElement(selected);
        model.setSelectedItem(selected);
        return model;
    }

    /** One entry of the language box. */
    public static final class Language {
        private final Locale locale;

        Language(Locale locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            return locale.getDisplayLanguage(locale);
        }
    }
}
