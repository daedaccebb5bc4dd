package com.hp.app.core.util;

import java.net.URL;
import java.util.Locale;

/**
 * Finds the program's resources (icons, help pages) on the class path, preferring the
 * variant for the current language ("help/index_de.html" before "help/index.html").
 */
public final class Localizer {

    private Localizer() {
    }

    public static URL getResource(String name) {
        ClassLoader loader = Localizer.class.getClassLoader();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String language = Locale.getDefault().getLanguage();
            URL local = loader.getResource(name.substring(0, dot) + "_" + language + name.substring(dot));
            if (local != null) {
                return local;
            }
        }
        return loader.getResource(name);
    }
}
