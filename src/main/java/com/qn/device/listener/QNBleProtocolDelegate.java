package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Carries out the reads and writes a QNBleProtocolHandler asks for when the app owns the GATT
 * connection.
 */
public interface QNBleProtocolDelegate {
    void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] data, QNBleDevice device);

    void readCharacteristic(String serviceUuid, String characteristicUuid, QNBleDevice device);
}
