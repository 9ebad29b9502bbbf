package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * Hears changes of the system Bluetooth state. Kotlin callers pass it as a lambda.
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
