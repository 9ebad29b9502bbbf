/*
 * Static helpers that wrap Android GATT service lookup, characteristic reads and writes, and
 * notification setup. Each request is logged to the given task's log together with its outcome.
 * Null GATT objects or data end the call early with false.
 */
package com.dravanex.struct.blecenter.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.dravanex.struct.blecenter.constant.LogLevel;
import com.dravanex.struct.blecenter.feature.SingleTask;

import java.util.UUID;

/**
 * GATT 特征值操作; each returns whether Android accepted the request.
 */
public final class CharacteristicUtils {
    // Client Characteristic Configuration descriptor
    public static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @SuppressLint("MissingPermission")
    public static boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic bgc, SingleTask task, int[] data) {
        // A null gatt, characteristic or data returns false before anything is logged; task is not
        // checked and must be non-null, because it is used for the log once a write is attempted.
        if (gatt == null || bgc == null || data == null) {
            return false;
        }
        // The value is staged on the characteristic and the transfer runs asynchronously, so ret
        // only says Android queued the write; the device's answer arrives later through the GATT
        // callback.
        bgc.setValue(ConvertUtils.intArrayToByteArray(data));
        boolean ret = gatt.writeCharacteristic(bgc);
        task.appendTaskLog(LogLevel.D, "写入 " + ConvertUtils.int2HexString(data) + " 结果: " + ret);
        return ret;
    }

    /**
     * Turns on notification (or indication, for a characteristic that only indicates) locally and
     * writes the CCC descriptor; the descriptor write's status ends the task.
     */
    @SuppressLint("MissingPermission")
    public static boolean enableCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic bgc, SingleTask task) {
        if (gatt == null || bgc == null) {
            return false;
        }
        // Notification is enabled locally first because Android does not deliver characteristic
        // change callbacks without it, even when the descriptor write succeeds.
        if (!gatt.setCharacteristicNotification(bgc, true)) {
            task.appendTaskLog(LogLevel.E, "setCharacteristicNotification 失败 " + bgc.getUuid());
            return false;
        }
        BluetoothGattDescriptor descriptor = bgc.getDescriptor(CCC_DESCRIPTOR);
        // Without the CCC descriptor the peripheral cannot be told to send, so the call fails
        // instead of relying on the local enable alone.
        if (descriptor == null) {
            task.appendTaskLog(LogLevel.E, "找不到描述符 " + bgc.getUuid());
            return false;
        }
        // For example, a characteristic that has only INDICATE set gets ENABLE_INDICATION_VALUE,
        // while one that offers both NOTIFY and INDICATE gets notification.
        boolean indicateOnly = (bgc.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (bgc.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        descriptor.setValue(indicateOnly ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean ret = gatt.writeDescriptor(descriptor);
        task.appendTaskLog(LogLevel.D, "使能 " + bgc.getUuid() + " 结果: " + ret);
        return ret;
    }

    @SuppressLint("MissingPermission")
    public static boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic bgc, SingleTask task) {
        if (gatt == null || bgc == null) {
            return false;
        }
        boolean ret = gatt.readCharacteristic(bgc);
        task.appendTaskLog(LogLevel.D, "读取 " + bgc.getUuid() + " 结果: " + ret);
        return ret;
    }

    /**
     * This lookup and findCharacteristic pass a null input through as null, so callers can chain
     * findCharacteristic(findGattService(gatt, s), c) and test only the final result.
     */
    public static BluetoothGattService findGattService(BluetoothGatt gatt, UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGattService service, UUID uuid) {
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private CharacteristicUtils() {
    }
}
