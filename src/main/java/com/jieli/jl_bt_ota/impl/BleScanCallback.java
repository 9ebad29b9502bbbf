/*
 * Adapts Android's ScanCallback for BleDiscoveryManager. Each usable scan result is split into
 * device, RSSI, raw advertisement bytes and a connectable flag, then passed to processScanResult.
 * A scan failure becomes an OtaError delivered to the owner's onError.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import errors.OtaError;
import report.DataReporter;

public final class BleScanCallback extends ScanCallback {
    public final BleDiscoveryManager owner;

    public BleScanCallback(BleDiscoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        // The platform errorCode is carried inside the error, next to the fixed code and message.
        OtaError otaError = DataReporter.createError(8194, errorCode, "Scan ble error.");
        this.owner.onError(otaError);
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        // Results without a scan record are dropped, because their raw bytes are what gets
        // forwarded.
        if (result == null || result.getScanRecord() == null) return;
        BluetoothDevice bluetoothDevice = result.getDevice();
        // isConnectable exists only from API 26 (Android O), so on older systems every result is
        // treated as connectable.
        boolean isCallable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? result.isConnectable() : true;
        int rssi = result.getRssi();
        byte[] scanRecord = result.getScanRecord().getBytes();
        BleDiscoveryManager.processScanResult(this.owner, bluetoothDevice, rssi, scanRecord, isCallable);
    }
}
