package com.pelsavio.tmmsa.foreground;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs its task once a second on a worker thread from start() on; a second start() does nothing.
 */
public class Scheduler {
    private static final long PERIOD_MS = 1000;

    private Runnable task;
    private ScheduledExecutorService executor;

    public void setTask(Runnable task) {
        this.task = task;
    }

    public synchronized void start() {
        if (executor == null && task != null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(task, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
        }
    }
}
