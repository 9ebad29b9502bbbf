/*
 * The default methods only forward, never decide: connection events are dropped silently when
 * getDeviceManager returns null, and a notification is always logged in hex under the module tag
 * before it is offered to the flow control. Implementers must supply the device manager, the flow
 * control and initCharacteristic. The read, write, descriptor, reliable-write, RSSI, MTU and
 * service-change callbacks are empty, so an implementer overrides only those it needs.
 */
package com.dravanex.struct.blecenter.abstraction;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.utils.ConvertUtils;

/**
 * GATT events of one executor: connection events go to the device manager, discovered services
 * to initCharacteristic, notifications to the flow's decodeBle.
 */
public interface ProfileListener extends ExtendTag {
    DeviceManager getDeviceManager();

    FlowControl getFlowControl();

    void initCharacteristic(BluetoothGatt gatt);

    default void onConnected(BluetoothGatt gatt, BaseDevice device) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) manager.onConnected(device);
    }

    default void onConnectFail(BaseDevice device) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) manager.onConnectFail(device);
    }

    default void onDisconnected(BaseDevice device) {
        DeviceManager manager = getDeviceManager();
        if (manager != null) manager.onDisconnected(device);
    }

    /**
     * The status is not looked at here, so initCharacteristic runs whatever discovery reports; an
     * implementer that must react to a failed discovery has to override this method.
     */
    default void onServicesDiscovered(BluetoothGatt gatt, int status) {
        initCharacteristic(gatt);
    }

    default void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The bytes are turned into ints before logging and decoding, so decodeBle and the log
        // line see the same values.
        int[] data = ConvertUtils.byteArrayToIntArray(characteristic.getValue());
        BleCenterLogger.logD(getModuleTag(), "收到 " + ConvertUtils.int2HexString(data));
        FlowControl flowControl = getFlowControl();
        // With no flow control the notification is only logged and then dropped.
        if (flowControl != null) flowControl.decodeBle(data, characteristic.getUuid());
    }

    default void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    default void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    default void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    default void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    default void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    default void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    default void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    default void onServiceChanged(BluetoothGatt gatt) {
    }
}
