/*
 * Task type identified by its name alone: two instances match when their names are equal, and
 * unique() returns false, so the at-most-once queueing rule for unique types never applies to
 * them.
 */
package com.dravanex.struct.blecenter.feature;

/**
 * 以名称区分的非唯一任务类型
 */
public final class DefaultTaskType implements TaskType {
    public final String name;

    public DefaultTaskType(String name) {
        this.name = name;
    }

    @Override
    public boolean unique() {
        return false;
    }

    @Override
    public boolean match(TaskType other) {
        return other instanceof DefaultTaskType && name.equals(((DefaultTaskType) other).name);
    }

    @Override
    public String toString() {
        return name;
    }
}
