package com.hp.net;

import com.hp.jmeter.ProductInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * The start of the program and what every part shares: the logger, the locale,
 * the window title and the way out.
 */
public final class LogFactory {
    public static int mode;

    private static final Logger logger = Logger.getLogger("com.hp.jmeter");

    private static Locale locale = Locale.getDefault();

    private LogFactory() {
    }

    /** Starts the program with the files named on the command line. */
    public static void run(String[] args) {
        List<File> files = new ArrayList<File>();
        for (String arg : args) {
            File file = new File(arg);
            if (file.isFile()) {
                files.add(file);
            } else {
                logger.warning("Cannot open " + arg);
            }
        }
        logger.info(getTitle() + " " + ProductInfo.getDate(locale) + ", " + files.size() + " file(s) to open");
    }

    /** True when every argument names a file that can be read. */
    public static boolean isSessionValid(String[] args) {
        for (String arg : args) {
            if (!new File(arg).canRead()) {
                return false;
            }
        }
        return true;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static Locale getLocale() {
        return locale;
    }

    public static Locale create() {
        return locale;
    }

    public static String getTitle() {
        return ProductInfo.getWhatString();
    }

    public static void exit(int status) {
        System.exit(status);
    }
}
