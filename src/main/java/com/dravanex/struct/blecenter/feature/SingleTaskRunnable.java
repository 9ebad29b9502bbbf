/*
 * A posted runnable that sends a SingleTask to its real execute step for mode 0, and to
 * retry-or-timeout for any other mode.
 */
package com.dravanex.struct.blecenter.feature;

/**
 * 单个具体任务Runnable
 */
public final class SingleTaskRunnable implements Runnable {
    // 具体行为类型: 0 执行任务，其他为超时重试
    public final int mode;
    public final SingleTask task;

    public SingleTaskRunnable(SingleTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SingleTask.runRealExecuteOf(task);
                break;
            // Any non-zero mode, such as the timeout runnable's 1, retries or times out.
            default:
                SingleTask.runRetryOrTimeoutOf(task);
                break;
        }
    }
}
