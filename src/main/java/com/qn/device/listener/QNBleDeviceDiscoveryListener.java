package com.qn.device.listener;

import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;

/**
 * Hears scan events. Only onDeviceDiscover is abstract, because the plugin passes this listener as
 * a lambda; the other events do nothing unless overridden.
 */
public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    default void onBroadcastDeviceDiscover(QNBleBroadcastDevice device) {
    }

    default void onKitchenDeviceDiscover(QNBleKitchenDevice device) {
    }

    default void onStartScan() {
    }

    default void onStopScan() {
    }

    default void onScanFail(int code) {
    }
}
