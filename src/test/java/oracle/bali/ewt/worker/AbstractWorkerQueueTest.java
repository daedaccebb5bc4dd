/*
 * Tests AbstractWorkerQueue with its thread hooks routed to a single-thread executor, so workers
 * run on one thread apart from the test thread. The first test holds two workers behind a latch,
 * then checks the busy and idle events and each worker's result, including its parameter. The
 * second test queues 200000 workers from two threads at once and checks that the queue ends idle
 * once the executor has drained.
 */
package oracle.bali.ewt.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/*
 * Runs two workers on a queue thread of its own; the queue reports busy, then idle.
 */
public class AbstractWorkerQueueTest {

	/**
	 * A single thread, so workers run one at a time in the order they were queued.
	 */
	private final ExecutorService thread = Executors.newSingleThreadExecutor();

	private final AbstractWorkerQueue queue = new AbstractWorkerQueue() {
		public boolean isInWorkerQueueThread() {
			return false;
		}

		protected void invokeLater(Runnable runnable) {
			thread.execute(runnable);
		}

		protected void invokeAndWait(Runnable runnable) throws Exception {
			thread.submit(runnable).get();
		}
	};

	private static Worker worker(CountDownLatch start, String result) {
		return new Worker() {
			public Object run(InvocationContext context) throws Exception {
				// Blocks until the test opens the latch, which keeps the queue busy while isBusy
				// is checked.
				start.await();
				// The "name" parameter reaches the worker through its context. The second worker
				// has none, so it gets the default "?" and returns "second ?".
				return result + " " + context.getValue("name", "?");
			}

			public boolean isEnabled() {
				return true;
			}

			public Object getDefaultParameterValue(Object key) {
				return InvocationContext.UNDEFINED;
			}

			public Object getValue(Object key) {
				return result;
			}
		};
	}

	@Test
	public void runsTwoWorkersAndReportsBusyThenIdle() throws Exception {
		List<Object> busy = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch idle = new CountDownLatch(1), start = new CountDownLatch(1);
		queue.addPropertyChangeListener(e -> {
			busy.add(e.getNewValue());
			// The first false event marks the queue idle and releases the wait below.
			if (e.getNewValue() == Boolean.FALSE)
				idle.countDown();
		});
		Hashtable<Object, Object> parameters = new Hashtable<>();
		parameters.put("name", "heap");
		InvocationContext first = queue.invokeLater(worker(start, "first"), parameters, null);
		InvocationContext second = queue.invokeLater(worker(start, "second"), new Hashtable<>(), null);
		assertTrue(queue.isBusy());

		start.countDown();
		assertTrue(idle.await(10, TimeUnit.SECONDS));
		// Exactly one true followed by one false means both workers ran within a single busy
		// period.
		assertEquals(List.of(true, false), busy);
		assertEquals("first heap", first.getValue(InvocationContext.RESULT, null));
		assertEquals("second ?", second.getValue(InvocationContext.RESULT, null));

		first.putValue(InvocationContext.RESULT, InvocationContext.UNDEFINED); // removes the value
		assertEquals("none", first.getValue(InvocationContext.RESULT, "none"));
		thread.shutdown();
	}

	@Test
	public void isIdleWhenWorkersQueuedFromBackgroundThreadsHaveRun() throws Exception {
		List<Object> busy = Collections.synchronizedList(new ArrayList<>());
		queue.addPropertyChangeListener(e -> busy.add(e.getNewValue()));
		// A latch with count 0 never blocks, so these workers return at once.
		CountDownLatch open = new CountDownLatch(0), done = new CountDownLatch(200000);
		ExecutorService background = Executors.newFixedThreadPool(2);
		for (int i = 0; i < 200000; i++)
			background.execute(() -> {
				queue.invokeLater(worker(open, "queued"), new Hashtable<>(), null);
				done.countDown();
			});
		assertTrue(done.await(60, TimeUnit.SECONDS));
		background.shutdown();
		thread.shutdown();
		// Every invokeLater call finished before shutdown, since done reached zero. Waiting for
		// termination therefore means every queued worker has run before isBusy is read.
		assertTrue(thread.awaitTermination(60, TimeUnit.SECONDS));
		assertEquals(false, queue.isBusy());
		assertEquals(Boolean.FALSE, busy.get(busy.size() - 1));
	}
}
