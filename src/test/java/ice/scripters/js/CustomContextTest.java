package ice.scripters.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;

/*
 * A script on the event thread that runs past the callback's time limit is stopped once the
 * callback says so, even inside the script's own try/catch.
 */
public class CustomContextTest {

	@Test(timeout = 20000)
	public void stopsAScriptRunningPastItsLimit() throws Exception {
		List<Long> asked = new ArrayList<>();
		TheScripter scripter = new TheScripter(new StormBase(new ScripterCallback() {
			public long getMaxScriptRunningTime() {
				return 300;
			}

			public boolean interruptLongRunningScript(Viewport viewport, long millis) {
				asked.add(millis);
				return true;
			}
		}), new Viewport("main"));
		// An array lets the lambda on the event thread hand back what it caught, since a local it
		// captures must be effectively final.
		Throwable[] thrown = new Throwable[1];
		EventQueue.invokeAndWait(() -> {
			assertEquals(42, ((Number) scripter.evaluate("6 * 7")).intValue());
			try {
				scripter.evaluate("try { while (true) {} } catch (e) {}");
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		assertTrue(thrown[0] instanceof TheScripter.Interruptor);
		// The callback is asked exactly once, and only after the 300 ms limit has passed.
		assertEquals(1, asked.size());
		assertTrue(asked.get(0) >= 300);
	}
}
