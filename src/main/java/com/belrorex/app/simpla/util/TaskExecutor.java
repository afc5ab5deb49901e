/*
 * Holds a lazily created singleton with two thread pools, each backed by an unbounded queue:
 * execute submits to the primary pool and executeSecondary to the secondary one.
 */
package com.belrorex.app.simpla.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ThreadPoolExecutor primaryPool;
    private ThreadPoolExecutor secondaryPool;

    private TaskExecutor() {
        int cpu = Runtime.getRuntime().availableProcessors();
        // Core pool size: half the processors, rounded up.
        int base = cpu % 2 == 0 ? cpu / 2 : (cpu / 2) + 1;

        // Because both queues are unbounded LinkedBlockingQueues, ThreadPoolExecutor never grows
        // past the core size. Each pool therefore runs at most base threads, e.g. 4 on 8
        // processors or 3 on 5 processors.
        int coreCount = base;
        int maxCount = base + 1;
        long life = 1;
        TimeUnit unit = TimeUnit.SECONDS;

        BlockingQueue<Runnable> primary = new LinkedBlockingQueue<>();
        BlockingQueue<Runnable> secondary = new LinkedBlockingQueue<>();

        primaryPool = new ThreadPoolExecutor(coreCount, maxCount, life, unit, primary);
        secondaryPool = new ThreadPoolExecutor(coreCount, cpu, life, unit, secondary);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    private static synchronized TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    public static void execute(Runnable task) {
        getInstance().primaryPool.execute(task);
    }

    public static void executeSecondary(Runnable task) {
        getInstance().secondaryPool.execute(task);
    }

}
