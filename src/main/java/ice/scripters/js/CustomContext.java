package ice.scripters.js;

import org.mozilla.javascript.Context;
import ice.storm.CallbackAdapter;
import ice.storm.ScripterCallback;
import ice.storm.Viewport;
import ice.util.Emulation;
import ice.util.security.SecurityKit;

/**
 * Rhino context for one TheScripter. It turns on some language features under IE emulation, and it
 * stops a script when the thread is interrupted or the scripter is suspended. On the AWT thread it
 * asks the callback whether to stop once a script has run past the configured time.
 */
public final class CustomContext extends Context {
    //
    // Fields
    //
    private TheScripter scripter;
    private boolean ieEmulation;
    private boolean onAwtThread;                 // whether we're running on AWT thread
    private long maxScriptExecTime;              // max time that scripts are allowed to run (millis)
    long startTime;                              // start of the current timing interval, -1 after a reset

    CustomContext(TheScripter scripter) {
        this.scripter = scripter;

        Emulation.getEmulationMode();
        this.ieEmulation = Emulation.getEmulationMode().startsWith("ie");
        
        // Interpreted mode. Rhino calls observeInstructionCount only for interpreted code, so the
        // suspend and timeout checks depend on this setting.
        setOptimizationLevel(-1);
        setWrapFactory(scripter.wrapFactory);
        setErrorReporter(scripter);
        setInstructionObserverThreshold(10000); // check in every 10K js ops

        // get max script running time for scrips on AWT event thread
        onAwtThread = scripter.storm.isEventThread();
        if (onAwtThread) {
            ScripterCallback c = scripter.storm.getScripterCallback();
            if (c != null) {
                maxScriptExecTime = c.getMaxScriptRunningTime();
                // Zero means no limit, so no timing starts and no reset task is posted.
                if (maxScriptExecTime != 0) {
                    startTime = System.currentTimeMillis();
                    postAwtDispatchCheck();
                }
            }
        }
    }

    // Post a task on the event thread that resets startTime to -1 once it runs,
    // so that the timeout check restarts its measurement after the event thread
    // got back to dispatching.
    private void postAwtDispatchCheck() {
        scripter.storm.runOnEventThreadLater(new Runnable() {
            @Override
            public void run() {
                startTime = -1;
            }}, 0);
    }

    void prepareForExec() {
    }

    public boolean hasFeature(int featureValue) {
        switch (featureValue) {
            case FEATURE_NON_ECMA_GET_YEAR:
                if (ieEmulation)
                    return true;
                break;
            case FEATURE_MEMBER_EXPR_AS_FUNCTION_NAME:
                if (ieEmulation)
                    return true;
                break;
            case FEATURE_RESERVED_KEYWORD_AS_IDENTIFIER:
                if (ieEmulation)
                    return true;
                break;
            default:
                break;
        }

        // Fall through to Rhino's implementation
        return super.hasFeature(featureValue);
    }

    @Override
    protected void observeInstructionCount(int instructionCount) {
        // Thread.interrupted() also clears the interrupt flag.
        if (Thread.interrupted() || scripter.suspended) {
            throw new TheScripter.Interruptor();
        } else if (onAwtThread && maxScriptExecTime != 0) {
            long time = System.currentTimeMillis();
            // The event thread has dispatched since the last check, so time is measured again from
            // now and another reset task is queued.
            if (startTime == -1) {
                startTime = time; // thread went idle!  reset start
                // add 'reset startTime' back to idle dispatch queue
                postAwtDispatchCheck();
            } else if ((time - startTime) > maxScriptExecTime) {
                // see if the user wants to stop this thing
                ScripterCallback c = scripter.storm.getScripterCallback();
                Viewport view = scripter.contextViewport();
                // since we might be outside the AccessController, do privileged
                Object shouldStop = SecurityKit.doPrivileged(CallbackAdapter.box_interruptLongRunningScript(c, view, (time - startTime)));
                // A fresh time is read because the callback may have waited on the user. The next
                // prompt then comes one full interval later.
                startTime = System.currentTimeMillis(); // reset timeout so we don't beat the user to death
                // Only the Boolean.TRUE instance stops the script. Any other result, null
                // included, lets it run on.
                if (shouldStop == Boolean.TRUE) throw new TheScripter.Interruptor(); 
            }
        }
    }
}
