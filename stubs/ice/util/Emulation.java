// Stand-in for ICEbrowser's ice.util.Emulation (not served by any registry).
package ice.util;

/** The browser the scripts are told they run in ("mozilla", or "ie..." for Internet Explorer). */
public final class Emulation {
    private Emulation() {
    }

    /** Set with -Dice.browser.emulation=ie6 and the like; "mozilla" by default. */
    public static String getEmulationMode() {
        return System.getProperty("ice.browser.emulation", "mozilla");
    }
}
