/*
 * Listens for classic Bluetooth discovery broadcasts and mirrors them into BleDiscoveryManager. A
 * started broadcast sets the discovery state, arms a delayed handler message timed by the owner's
 * scan timeout, and reports the status. A finished broadcast clears the state, cancels that
 * message, runs the finish handling and reports the status again. A found broadcast is forwarded
 * only while the owner is scanning and the permission check on owner.context passes, and each
 * device is reported once, tracked through the owner's discovered-device list.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import scan.ScanResultInfo;
import app.facebook.SecureStore;

public final class DiscoveryReceiver extends BroadcastReceiver {
    public final BleDiscoveryManager owner;

    public DiscoveryReceiver(BleDiscoveryManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice bluetoothDevice;
        String action = intent.getAction();
        boolean bool = "android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action);
        BleDiscoveryManager owner = this.owner;
        if (bool) {
            BleDiscoveryManager.setDiscoveryState(owner, true);
            // Any pending message is removed first, so only one timeout message stays queued and
            // it counts from this start.
            BleDiscoveryManager.getHandler(owner).removeMessages('\u1234');
            BleDiscoveryManager.getHandler(owner).sendEmptyMessageDelayed('\u1234', BleDiscoveryManager.getScanTimeout(owner));
            BleDiscoveryManager.notifyDiscoveryStatus(owner, true);
        } else {
            bool = "android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action);
            if (bool) {
                BleDiscoveryManager.setDiscoveryState(owner, false);
                // Discovery has already ended, so the pending timeout message is cancelled before
                // the finish handling runs.
                BleDiscoveryManager.getHandler(owner).removeMessages('\u1234');
                BleDiscoveryManager.handleDiscoveryFinished(owner);
                BleDiscoveryManager.notifyDiscoveryStatus(owner, false);
            } else {
                bool = "android.bluetooth.device.action.FOUND".equals(action);
                if (bool) {
                    bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (bluetoothDevice != null && BleDiscoveryManager.isDeviceScanning(owner) && SecureStore.hasBluetoothConnectPermission(owner.context)) {
                        // Accept the device only if its type matches the requested scan type
                        bool = true;
                        if (BleDiscoveryManager.getScanType(owner) != 1 || bluetoothDevice.getType() == 2) {
                            if (BleDiscoveryManager.getScanType(owner) != 0 || bluetoothDevice.getType() == 1) {
                                if (BleDiscoveryManager.getScanType(owner) != 2) {
                                    bool = false;
                                }
                            }
                        }
                        // A missing RSSI extra falls back to 0.
                        short s = intent.getShortExtra("android.bluetooth.device.extra.RSSI", (short) 0);
                        // The contains check on the owner's list stops a device found again from
                        // being reported twice. Adding the device before the callback marks it as
                        // seen.
                        if (bool && !BleDiscoveryManager.getDiscoveredDevices(owner).contains(bluetoothDevice)) {
                            BleDiscoveryManager.getDiscoveredDevices(owner).add(bluetoothDevice);
                            ScanResultInfo resultInfo = new ScanResultInfo();
                            resultInfo.rssi = s;
                            // Classic discovery supplies no connectable information, so the flag
                            // is set to true here.
                            resultInfo.connectable = true;
                            owner.mBtEventCbHelper.onDiscovery(bluetoothDevice, resultInfo);
                        }
                    }
                }
            }
        }
    }
}
