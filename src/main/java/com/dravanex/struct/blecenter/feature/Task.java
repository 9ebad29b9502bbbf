/*
 * Base for queued Bluetooth work: subclasses supply execution, cancellation and status, while this
 * class holds the task's type, its result and a buffer of log lines. appendTaskLog may be called
 * from several threads; each entry is added under a lock on the list, and printTaskLog copies the
 * list under the same lock before passing it to TaskLogger, so further entries can be added while
 * a block is written.
 */
package com.dravanex.struct.blecenter.feature;

import com.dravanex.struct.blecenter.base.QNLogger;
import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.constant.ModuleTag;
import com.dravanex.struct.blecenter.exception.LibResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;

/**
 * A queued Bluetooth task. Its log lines are kept and written as one block by printTaskLog.
 */
public abstract class Task extends Observable {
    public ModuleTag moduleTag;
    public TaskType taskType;
    /**
     * volatile so a result stored by one thread is seen by another thread reading it.
     */
    public volatile LibResponse libResponse;
    // Each entry: timestamp, level, module tag, then the message parts (TaskLogger's layout).
    public final ArrayList<ArrayList<String>> commandInfoList = new ArrayList<>();

    public abstract void execute();

    public abstract void cancel();

    public abstract boolean isDone();

    public abstract boolean isInExecuting();

    public abstract boolean isSuccess();

    public void initTaskId() {
        // Example: a WriteRequest built at millisecond t gets the name WriteRequest_t; two tasks
        // of one class built in the same millisecond get equal names and so match each other.
        taskType = new DefaultTaskType(getClass().getSimpleName() + "_" + System.currentTimeMillis());
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public LibResponse getLibResponse() {
        return libResponse;
    }

    public void appendTaskLog(LogLevel logLevel, String... msgs) {
        ArrayList<String> entry = new ArrayList<>();
        entry.add(QNLogger.getNowFormatTimestamp());
        entry.add(logLevel.getDescription());
        // An unset module tag is logged as CENTER, the same fallback printTaskLog uses.
        entry.add(moduleTag == null ? ModuleTag.CENTER.tag : moduleTag.tag);
        Collections.addAll(entry, msgs);
        synchronized (commandInfoList) {
            commandInfoList.add(entry);
        }
    }

    public void printTaskLog() {
        ArrayList<ArrayList<String>> copy;
        synchronized (commandInfoList) {
            copy = new ArrayList<>(commandInfoList);
        }
        TaskLogger.logToOutside(copy, moduleTag == null ? ModuleTag.CENTER : moduleTag);
    }
}
