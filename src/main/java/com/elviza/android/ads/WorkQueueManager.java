package com.elviza.android.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's serial work queue: tracking and fire-and-forget requests run one after the other on
 * one background thread.
 */
final class WorkQueueManager {

    private static final WorkQueueManager instance = new WorkQueueManager();

    /**
     * One thread runs tasks in submission order and never lets two overlap. As a daemon thread, a
     * queued task does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ElvizaWorkQueue");
        thread.setDaemon(true);
        return thread;
    });

    private WorkQueueManager() {
    }

    static WorkQueueManager getInstance() {
        return instance;
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void enqueue(Runnable runnable) {
        execute(runnable);
    }
}
