/*
 * Runs background tasks on a shared pool of daemon threads and keeps the Futures of unfinished
 * ones in a set guarded by its own lock. launch adds a Future, the task's wrapper removes it when
 * the task ends, stopAll cancels and clears them all, and each change then notifies listeners,
 * which can ask isBusy.
 */
package com.hp.b.a.h.task;

import com.hp.net.Application;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs the main window's background tasks on daemon threads, knows whether any is running
 * and can stop them all; its listeners hear on the event thread when a task starts or ends.
 */
public final class TaskLauncher {
    private static final AtomicInteger threadCount = new AtomicInteger();
    /**
     * Daemon threads let the JVM exit while tasks still run.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "HPjmeter task " + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Set<Future<?>> running = new HashSet<Future<?>>();
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private TaskLauncher() {
    }

    /** Starts the task in the background. */
    public static void launch(final Runnable task) {
        // A one-element array lets the wrapper refer to its own Future, which exists only once
        // submit returns.
        final Future<?>[] self = new Future<?>[1];
        // Holding the lock across submit and add keeps the wrapper's remove, which needs the same
        // lock, from running before the add.
        synchronized (running) {
            self[0] = executor.submit(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        Application.getLogger().log(Level.WARNING, "Background task failed", e);
                    } finally {
                        synchronized (running) {
                            running.remove(self[0]);
                        }
                        fireChanged();
                    }
                }
            });
            if (!self[0].isDone()) {
                running.add(self[0]);
            }
        }
        fireChanged();
    }

    /** True while a launched task has not ended. */
    public static boolean isBusy() {
        synchronized (running) {
            return !running.isEmpty();
        }
    }

    /** Interrupts every running task and forgets it. */
    public static void stopAll() {
        synchronized (running) {
            // cancel(true) interrupts the threads running tasks; a task that ignores interrupts
            // keeps running, though it no longer counts as busy.
            for (Future<?> task : running) {
                task.cancel(true);
            }
            running.clear();
        }
        fireChanged();
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private static void fireChanged() {
        // Listeners are always called on the event thread, even when the change came from a pool
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ChangeEvent event = new ChangeEvent(TaskLauncher.class);
                for (ChangeListener listener : listeners) {
                    listener.stateChanged(event);
                }
            }
        });
    }
}
