/*
 * Only device appearances must be handled; the start, stop and Bluetooth-off hooks default to
 * doing nothing.
 */
package com.dravanex.struct.blecenter.abstraction;

import com.dravanex.struct.blecenter.model.ScanRecord;

/**
 * 扫描回调
 */
public interface BleCenterScanListener {
    void onDeviceAppear(int callbackType, ScanRecord scanRecord);

    default void onStartScan() {
    }

    default void onStopScan() {
    }

    default void onBleSwitchOff() {
    }
}
