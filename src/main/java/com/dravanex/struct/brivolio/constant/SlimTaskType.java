/*
 * Slim-scale task types that are each unique and match only themselves, so two
 * AUTO_SET_SCALE_CONFIG tasks count as the same kind.
 */
package com.dravanex.struct.brivolio.constant;

import com.dravanex.struct.blecenter.feature.TaskType;

/**
 * 减重秤的唯一任务类型
 */
public enum SlimTaskType implements TaskType {
    AUTO_SET_SCALE_CONFIG,
    SET_SCALE_UNIT;

    @Override
    public boolean unique() {
        return true;
    }

    @Override
    public boolean match(TaskType other) {
        return this == other;
    }
}
