/*
 * Holds three process-wide executors that are created when the class loads: a two-thread pool
 * whose threads are all named IO-POOL, an unbounded cached pool, and a single-thread pool. Every
 * caller shares these instances, and nothing here shuts them down.
 */
package com.talnodex.base;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {

    private static ExecutorService ioPool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "IO-POOL");
        }
    });
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    /**
     * With one thread, tasks submitted here never overlap and run in submission order.
     */
    private static ExecutorService serialPool = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SERIAL-POOL");
        }
    });

    /**
     * The return type is only Executor, so callers see execute() and not the lifecycle methods.
     */
    public static Executor getIoPool() {
        return ioPool;
    }

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    public static ExecutorService getSerialPool() {
        return serialPool;
    }
}
