// Stand-in for ICEbrowser's ice.storm.StormBase (not served by any registry).
package ice.storm;

import java.awt.EventQueue;

import javax.swing.Timer;

/** The browser core a scripter runs in: its event thread and the program's ScripterCallback. */
public class StormBase {
    private final ScripterCallback _callback;

    public StormBase(ScripterCallback callback) {
        _callback = callback;
    }

    public ScripterCallback getScripterCallback() {
        return _callback;
    }

    public boolean isEventThread() {
        return EventQueue.isDispatchThread();
    }

    /** Runs r on the event thread, delay milliseconds from now. */
    public void runOnEventThreadLater(Runnable r, int delay) {
        Timer timer = new Timer(delay, e -> r.run());
        timer.setRepeats(false);
        timer.start();
    }
}
