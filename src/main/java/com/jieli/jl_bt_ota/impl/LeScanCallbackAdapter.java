/*
 * Bridges the legacy BluetoothAdapter.LeScanCallback into the owner's handleScanResult. This older
 * API reports no connectable flag, so true is always passed.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class LeScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {
    public final BleDiscoveryManager owner;

    public LeScanCallbackAdapter(BleDiscoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.owner.handleScanResult(device, rssi, scanRecord, true);
    }
}
