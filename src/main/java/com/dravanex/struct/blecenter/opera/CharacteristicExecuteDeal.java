/*
 * Adapts the single-task execution callback to a BLE profile executor, sending each task either to
 * enabling a characteristic or to writing one, and returns the executor's response as it is.
 */
package com.dravanex.struct.blecenter.opera;

import com.dravanex.struct.blecenter.exception.LibResponse;
import com.dravanex.struct.blecenter.feature.SingleTask;
import com.dravanex.struct.blecenter.feature.request.inter.RealExecuteDeal;

/**
 * 特征值执行
 */
public final class CharacteristicExecuteDeal implements RealExecuteDeal {

    public final int taskType;
    public final BleProfileExecutor profileExecutor;

    public CharacteristicExecuteDeal(BleProfileExecutor profileExecutor, int taskType) {
        this.taskType = taskType;
        this.profileExecutor = profileExecutor;
    }

    @Override
    public final LibResponse realExecute(SingleTask task) {
        // Only 0 selects enable; every other taskType, including negatives, writes.
        switch (taskType) {
            case 0:
                return profileExecutor.enableCharacteristic(task);
            default:
                return profileExecutor.writeCharacteristic(task);
        }
    }
}
