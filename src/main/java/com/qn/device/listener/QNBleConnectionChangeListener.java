package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Hears the connection steps of a device. onConnectError gets either the BLE library's error code
 * or CheckStatus.ERROR_BLE_CONNECT_OVERTIME's code.
 */
public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onStartInteracting(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onConnectError(QNBleDevice device, int errorCode);
}
