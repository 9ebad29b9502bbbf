package com.dravanex.struct.blecenter.feature;

/**
 * 任务类型; a unique type is queued at most once at a time.
 */
public interface TaskType {
    boolean unique();

    boolean match(TaskType other);
}
