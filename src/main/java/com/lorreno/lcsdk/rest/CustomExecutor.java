package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The shared pool the REST and URL tasks run on. Its tasks submit further tasks to it and wait on
 * them, so it makes a thread for every task that finds none idle (idle threads end after a
 * minute).
 */
public class CustomExecutor {
    private static final CustomExecutor sInstance = new CustomExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CustomExecutor() {
    }

    public static CustomExecutor getInstance() {
        return sInstance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
