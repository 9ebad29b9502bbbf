/*
 * One BLE command with a timeout, retries, optional delays and a one-shot completion. execute
 * posts a runnable, delayed by preGap on the first attempt only, that arms the timeout and calls
 * realExecuteDeal. The timeout either runs the task again or, once retries are used up, accepts
 * TIMEOUT. acceptResponse keeps the first response and, after endGap, completeTask marks the task
 * done, runs checkMatchOrDoneAction, notifies the observers and drops them.
 */
package com.dravanex.struct.blecenter.feature;

import androidx.annotation.NonNull;

import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.exception.LibCommonResponse;
import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.request.inter.RealExecuteDeal;
import com.dravanex.struct.blecenter.feature.request.inter.SingleTaskDoneAction;
import com.dravanex.struct.blecenter.opera.BleOperator;

/**
 * 单个具体任务
 */
public abstract class SingleTask extends Task {
    // 多久判定一次蓝牙任务超时(默认3秒)
    public long executeTimeout = 3 * 1000L;
    // 重试次数
    public int maxRepeatCount;
    // 任务执行前的延时
    public long preGap = 0L;
    // 任务执行结束的延时
    public long endGap = 0L;
    // 是否已经执行过了
    public volatile boolean inExecuting;
    // 是否已经回执了
    public volatile boolean isDone;
    // 执行次数
    public volatile int executeCount;
    public volatile long executeTimeStamp;
    // 超时的Runnable
    public final Runnable timeoutRunnable = new SingleTaskRunnable(this, 1);
    public Runnable executeRunnable;
    public Runnable responseRunnable;
    public RealExecuteDeal realExecuteDeal;
    public SingleTaskDoneAction singleTaskDoneAction;
    public volatile boolean hasCalledSingleTaskDoneAction;

    // 判定回执后的做法
    public abstract void checkMatchOrDoneAction();

    /**
     * These static bridges let SingleTaskRunnable reach the private steps below.
     */
    public static void runRealExecuteOf(SingleTask task) {
        task.runRealExecute();
    }

    public static void runRetryOrTimeoutOf(SingleTask task) {
        task.retryOrTimeout();
    }

    public static void completeTaskOf(LibResponse response, SingleTask task) {
        task.completeTask(response);
    }

    private void retryOrTimeout() {
        // With maxRepeatCount 2 the task runs up to three times, and the third timeout yields
        // TIMEOUT.
        if (isReachMaxRepeatCount()) {
            //当达到最大重试次数，认为本次是timeout
            final LibResponse result = LibCommonResponse.TIMEOUT;
            acceptResponse(result);
        } else {
            execute();
        }
    }

    /*
     * 执行的是成功或者失败结果，需要标记任务结束，并且通知
     * @param response 通信中真实产生的结果
     */
    private void completeTask(LibResponse response) {
        isDone = true;
        printTaskLog();
        checkMatchOrDoneAction();
        setChanged();
        notifyObservers(response);
        // Dropping observers after the single notification keeps a parent from being told twice.
        this.deleteObservers();
    }

    public void acceptResponse(@NonNull LibResponse libResponse) {
        // Any earlier response, TIMEOUT included, wins, and later ones are only logged.
        if (this.libResponse != null) {
            appendTaskLog(LogLevel.D, "任务已经被调用过acceptResponse! " + taskType + " libResponse: " + libResponse);
            return;
        }
        appendTaskLog(LogLevel.D, "任务执行结果: " + "taskType: " + taskType + " libResponse: " + libResponse);
        this.libResponse = libResponse;
        // 只有不是timeout的时候再去移除
        if (libResponse.match(LibCommonResponse.TIMEOUT)) {
            appendTaskLog(LogLevel.E, "命令超时时间: " + executeTimeout + " " + taskType);
        } else {
            BleOperator.removeCallbacksMainHandler(timeoutRunnable);
        }
        long endDelay = 0;
        if (endGap > 0) {
            appendTaskLog(LogLevel.D, "任务结束 存在endGap " + endGap);
            endDelay = endGap;
        }
        // This replaces any pending completion, so only this response's completeTask is scheduled.
        BleOperator.removeCallbacksMainHandler(responseRunnable);
        this.responseRunnable = () -> completeTask(libResponse);
        BleOperator.postDelayedMainHandler(responseRunnable, endDelay);
    }

    @Override
    public void cancel() {
        appendTaskLog(LogLevel.E, "此任务被取消");
        printTaskLog();
        // With realExecuteDeal cleared, runRealExecute sends nothing if it still runs.
        realExecuteDeal = null;
        BleOperator.removeCallbacksMainHandler(timeoutRunnable);
        BleOperator.removeCallbacksMainHandler(executeRunnable);
        BleOperator.removeCallbacksMainHandler(responseRunnable);
        deleteObservers();
    }

    @Override
    public void execute() {
        inExecuting = true;
        executeTimeStamp = System.currentTimeMillis();
        executeCount++;
        appendTaskLog(LogLevel.D, "执行任务: " + taskType);
        // Removing the old timeout first stops a retry from being timed against the previous
        // attempt's deadline.
        BleOperator.removeCallbacksMainHandler(timeoutRunnable);
        long preDelay = 0;
        // executeCount was just incremented, so preGap applies only to the first attempt and never
        // to retries.
        if (executeCount == 1 && preGap > 0) {
            appendTaskLog(LogLevel.D, "任务启动 存在preGap " + preGap);
            preDelay = preGap;
        }
        BleOperator.removeCallbacksMainHandler(executeRunnable);
        executeRunnable = new SingleTaskRunnable(this, 0);
        BleOperator.postDelayedMainHandler(executeRunnable, preDelay);
    }

    @Override
    public boolean isDone() {
        return isDone;
    }

    @Override
    public boolean isInExecuting() {
        return inExecuting;
    }

    /**
     * 是否达到了最大重试次数
     *
     * @return 是否达到最大重试次数
     */
    public boolean isReachMaxRepeatCount() {
        // maxRepeatCount counts retries, so the limit is one initial attempt plus that many more.
        return executeCount >= maxRepeatCount + 1;
    }

    @Override
    public boolean isSuccess() {
        return libResponse != null && libResponse.isSuccess();
    }

    private void runRealExecute() {
        // The timeout is armed before sending, so it also covers a send that succeeds but never
        // gets a reply.
        BleOperator.postDelayedMainHandler(timeoutRunnable, executeTimeout);
        // 具体执行实际的命令
        if (realExecuteDeal != null) {
            final LibResponse checkOrOffer = realExecuteDeal.realExecute(this);
            // A non-success result from the send becomes the final response at once, and success
            // waits for a later acceptResponse or the timeout.
            if (!checkOrOffer.isSuccess()) acceptResponse(checkOrOffer);
        }
    }
}
