/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time in order.
 */
package app.ble.receiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程执行器
 */
public abstract class BleExecutors{
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
