package com.hp.app.core.util;

import com.hp.net.ServerPortHolder;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's settings, kept between runs in a properties file under the home folder
 * (~/.hpjmeter/settings.properties, or the file named by the hpjmeter.settings property).
 */
public final class Environment {
    private static final String LOOK_AND_FEEL = "lookAndFeel";
    private static final String HELP_PANEL_VISIBLE = "console.visible";
    private static final String WINDOW_X = "window.x";
    private static final String WINDOW_Y = "window.y";
    private static final String UPDATE_URL = "update.url";

    /** Switches that are on until the user turns them off: the exit confirmation. */
    private static final Properties DEFAULTS = new Properties();

    /**
     * Loaded on first use. Every Properties here has DEFAULTS behind it, so lookups fall back to
     * them and store() writes only keys that were set.
     */
    private static Properties settings;

    static {
        DEFAULTS.setProperty("exit.confirm", "true");
    }

    private Environment() {
    }

    static File getFile() {
        // The hpjmeter.settings system property replaces the default path.
        String name = System.getProperty("hpjmeter.settings");
        if (name != null) {
            return new File(name);
        }
        return new File(new File(System.getProperty("user.home"), ".hpjmeter"), "settings.properties");
    }

    private static synchronized Properties settings() {
        // An unreadable file is reported, and the run goes on with the defaults only.
        if (settings == null) {
            settings = new Properties(DEFAULTS);
            File file = getFile();
            if (file.isFile()) {
                try {
                    importFrom(file);
                } catch (IOException e) {
                    System.err.println("Cannot read settings " + file + ": " + e);
                }
            }
        }
        return settings;
    }

    public static synchronized void save() {
        File file = getFile();
        // The absolute form always has a parent, even for a bare file name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            exportTo(file);
        } catch (IOException e) {
            System.err.println("Cannot save settings " + file + ": " + e);
        }
    }

    /** Replaces the settings with those of the given properties file (at start; Options > Preferences > Import). */
    public static synchronized void importFrom(File file) throws IOException {
        // Keys missing from the file are gone after an import. If reading fails, the current
        // settings stay.
        Properties loaded = new Properties(DEFAULTS);
        try (InputStream in = new FileInputStream(file)) {
            loaded.load(in);
        }
        settings = loaded;
    }

    /** Writes the settings to the given file (save; Options > Preferences > Export). */
    public static synchronized void exportTo(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            settings().store(out, "HPjmeter settings");
        }
    }

    /** Forgets every setting, so that the defaults apply again. */
    public static synchronized void reset() {
        settings = new Properties(DEFAULTS);
    }

    public static String getString(String key, String defaultValue) {
        return settings().getProperty(key, defaultValue);
    }

    public static void setString(String key, String value) {
        settings().setProperty(key, value);
    }

    /** True when the switch named by the key is on; such switches are on until turned off. */
    public static boolean isEnabled(String key) {
        return getBoolean(key, true);
    }

    public static void setEnabled(String key, boolean enabled) {
        setBoolean(key, enabled);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = settings().getProperty(key);
        // Anything but "true", in any case, reads as false; only a missing key gives the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static void setBoolean(String key, boolean value) {
        settings().setProperty(key, Boolean.toString(value));
    }

    /** True when the switch named by the key is on; switches are off until set, but for the defaults. */
    public static boolean hasSetting(String key) {
        // For exit.confirm this is true until it is turned off, since DEFAULTS holds it.
        return getBoolean(key, false);
    }

    public static Color getColor(String key, Color defaultColor) {
        String value = settings().getProperty(key);
        if (value == null) {
            return defaultColor;
        }
        try {
            return Color.decode(value);
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    /** Keeps the colour as #RRGGBB, as getColor reads it. */
    public static void setColor(String key, Color color) {
        // Alpha is dropped, so opaque red becomes "#FF0000".
        settings().setProperty(key, String.format("#%06X", color.getRGB() & 0xFFFFFF));
    }

    public static int getLookAndFeelIndex() {
        return getInt(LOOK_AND_FEEL, 4);
    }

    public static void setLookAndFeelIndex(int index) {
        settings().setProperty(LOOK_AND_FEEL, Integer.toString(index));
    }

    public static boolean isHelpPanelVisible() {
        return getBoolean(HELP_PANEL_VISIBLE, true);
    }

    public static void setHelpPanelVisible(boolean visible) {
        setBoolean(HELP_PANEL_VISIBLE, visible);
    }

    /** The saved window position; off every screen when none was saved, so that the window is centred. */
    public static Point loadLocation() {
        return new Point(getInt(WINDOW_X, Integer.MIN_VALUE), getInt(WINDOW_Y, Integer.MIN_VALUE));
    }

    public static void saveLocation(Point location) {
        settings().setProperty(WINDOW_X, Integer.toString(location.x));
        settings().setProperty(WINDOW_Y, Integer.toString(location.y));
    }

    /** Where Help > Check for Updates reads the update notice: by default the console's own help server. */
    public static String getUpdateUrl() {
        // The port is read on each call; a saved update.url takes its place.
        return settings().getProperty(UPDATE_URL, "http://localhost:" + ServerPortHolder.port + "/");
    }

    private static int getInt(String key, int defaultValue) {
        try {
            // Surrounding blanks are ignored, and a value that is not a number gives the default.
            return Integer.parseInt(settings().getProperty(key, Integer.toString(defaultValue)).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
