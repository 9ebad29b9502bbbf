package com.dravanex.struct.blecenter.opera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Pool for the executors' task-inspect loops. Its threads are daemons, so a loop still running
 * never keeps the process alive.
 */
public enum OperaThreadPool {
    INSTANCE;

    public final ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "QN-BLE-Opera");
        thread.setDaemon(true);
        return thread;
    });

    public Future<?> submit(Runnable runnable) {
        return executorService.submit(runnable);
    }
}
