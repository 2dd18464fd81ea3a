/*
 * Lazily created singleton wrapping one shared background executor for fire-and-forget tasks.
 */
package com.welvotia.platform.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池
 */
public class ThreadManager {
    private static ThreadManager instance;

    /**
     * Cached pool: a task reuses an idle thread or gets a new one, and idle threads are reclaimed
     * after a timeout. Daemon threads do not keep the process alive, and all of them are named
     * "ThreadManager".
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // Returns immediately; the caller gets no handle to the task's result or errors.
        executor.execute(runnable);
    }
}
