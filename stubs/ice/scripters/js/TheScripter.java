// Stand-in for ICEbrowser's ice.scripters.js.TheScripter (not served by any registry).
package ice.scripters.js;

import ice.storm.StormBase;
import ice.storm.Viewport;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.WrapFactory;

/** ICEbrowser's JavaScript engine for one viewport: runs scripts in a CustomContext. */
public class TheScripter implements ErrorReporter {
    final WrapFactory wrapFactory = new WrapFactory();
    final StormBase storm;
    /** Set to stop the running script. */
    volatile boolean suspended;
    private final Viewport _viewport;

    public TheScripter(StormBase storm, Viewport viewport) {
        this.storm = storm;
        _viewport = viewport;
    }

    Viewport contextViewport() {
        return _viewport;
    }

    /** Runs a script; throws Interruptor when it was stopped. */
    public Object evaluate(String script) {
        CustomContext cx = new CustomContext(this);
        ContextFactory.getGlobal().enterContext(cx);
        try {
            cx.prepareForExec();
            return cx.evaluateString(cx.initStandardObjects(), script, _viewport.getName(), 1, null);
        } finally {
            Context.exit();
        }
    }

    public void warning(String message, String sourceName, int line, String lineSource, int lineOffset) {
        System.err.println(sourceName + ":" + line + ": " + message);
    }

    public void error(String message, String sourceName, int line, String lineSource, int lineOffset) {
        throw runtimeError(message, sourceName, line, lineSource, lineOffset);
    }

    public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource,
            int lineOffset) {
        return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
    }

    /** Thrown through a running script to stop it; an Error, so the script cannot catch it. */
    public static class Interruptor extends Error {
        public Interruptor() {
            super("Script stopped");
        }
    }
}
