/*
 * Starts the program and holds what its other parts share. run keeps the command-line arguments
 * that name existing files, shows the main window on the Swing event thread and opens those files
 * there, then opens the agent listener from the settings.
 */
package com.hp.net;

import com.hp.app.core.document.DocumentManager;
import com.hp.jmeter.ProductInfo;
import com.hp.net.core.event.ExecutionContext;
import com.hp.net.transport.ConnectionConfig;
import com.hp.ui.main.MainFrame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The start of the program and what every part shares: the logger, the locale,
 * the window title and the way out.
 */
public final class Application {
    public static int mode;

    private static final Logger logger = Logger.getLogger("com.hp.jmeter");

    /**
     * Taken from the JVM default when the class loads; it is used here for the product date in the
     * startup log.
     */
    private static Locale locale = Locale.getDefault();

    private Application() {
    }

    /** Starts the program: opens the main window and in it the files named on the command line. */
    public static void run(String[] args) {
        final List<File> files = new ArrayList<File>();
        for (String arg : args) {
            File file = new File(arg);
            // Paths that are missing or are directories are logged and skipped, so one bad
            // argument does not stop startup.
            if (file.isFile()) {
                files.add(file);
            } else {
                logger.warning("Cannot open " + arg);
            }
        }
        logger.info(getTitle() + " " + ProductInfo.getDate(locale) + ", " + files.size() + " file(s) to open");
        try {
            // invokeAndWait blocks until the window and files are done, so the agent listener
            // below starts only after them.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    if (!MainFrame.showWindow()) {
                        return;
                    }
                    MainFrame.showFrame();
                    for (File file : files) {
                        try {
                            DocumentManager.open(file);
                        } catch (IOException e) {
                            logger.warning("Cannot open " + file + ": " + e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            logger.log(Level.SEVERE, "The main window did not start", e);
        }
        // Reached even when the window failed or showWindow returned false.
        ExecutionContext.listen(ConnectionConfig.fromSettings());
    }

    /** True when every argument names a file that can be read. */
    public static boolean isSessionValid(String[] args) {
        // An empty argument list passes.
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

    public static String getTitle() {
        return ProductInfo.getWhatString();
    }

    public static void exit(int status) {
        System.exit(status);
    }
}
