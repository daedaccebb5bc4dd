package com.hp.app.core.ui.main.language.model;

import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * The languages the main window offers in its language box (above the data tree): English,
 * Japanese and the language of this machine, each shown by its own name.
 */
public final class LanguageModels {

    private LanguageModels() {
    }

    /** A model of Language entries with the current language selected. */
    public static ComboBoxModel<Language> createLanguageModel() {
        DefaultComboBoxModel<Language> model = new DefaultComboBoxModel<Language>();
        Locale current = Locale.getDefault();
        Locale[] offered = { Locale.ENGLISH, Locale.JAPANESE, new Locale(current.getLanguage()) };
        Language selected = null;
        for (Locale locale : offered) {
            Language language = new Language(locale);
            if (model.getIndexOf(language) < 0) {
                model.addElement(language);
            }
            if (locale.getLanguage().equals(current.getLanguage())) {
                selected = language;
            }
        }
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
        public boolean equals(Object other) {
            return other instanceof Language && ((Language) other).locale.getLanguage().equals(locale.getLanguage());
        }

        @Override
        public int hashCode() {
            return locale.getLanguage().hashCode();
        }

        @Override
        public String toString() {
            return locale.getDisplayLanguage(locale);
        }
    }
}
