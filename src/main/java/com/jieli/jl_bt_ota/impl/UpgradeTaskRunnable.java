/*
 * Runs one of three unrelated jobs chosen by kind, with first and second holding that job's
 * arguments. Kind 0 takes a session and a Bluetooth device and tries to remove the device's bond
 * before reconnecting. Kind 1 takes a callback and an IOException and reports a failed block read
 * as error 20486. Any other kind starts authentication with a RcspAuth and a device.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;

import app.ota.OperationCallback;
import helper.DataReporter;
import app.facebook.SecureStore;
import util.BluetoothUtil;
import app.log.OtaLogger;

public final class UpgradeTaskRunnable implements Runnable {
    public final int kind;
    /**
     * first and second are untyped, and each branch casts them, so an argument pair that does not
     * match the kind fails with ClassCastException.
     */
    public final Object first;
    public final Object second;

    public UpgradeTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                UpgradeSession session = (UpgradeSession) first;
                BluetoothDevice device = (BluetoothDevice) second;
                Context context = session.context;
                int initState = BluetoothUtil.initState;
                boolean removed = false;
                // Bond removal is attempted only for a non-null device when the context has
                // Bluetooth permission; otherwise removed stays false.
                if (device != null && SecureStore.hasBluetoothPermission(context)) {
                    Class deviceClass = device.getClass();
                    try {
                        // removeBond is hidden API, so it is called by reflection
                        Object result = deviceClass.getMethod("removeBond").invoke(device);
                        // A non-Boolean result or a failed invocation leaves removed false, and
                        // the outcome is only logged.
                        if (result instanceof Boolean) {
                            removed = (Boolean) result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OtaLogger.error("BluetoothUtil", "Invoke removeBond : " + e.getMessage());
                    }
                }
                OtaLogger.info(session.TAG, "-startUpgradeReConnect- removeBond >>> " + removed);
                return;

            case 1:
                OperationCallback cb = (OperationCallback) first;
                IOException row = (IOException) second;
                // The exception message is appended to the error text; without a callback nothing
                // is reported.
                if (cb != null) {
                    cb.onError(DataReporter.createErrorWithMessage(20486, "readBlockData :: failed. " + row.getMessage()));
                    return;
                }
                return;

            default:
                RcspAuth.startAuth((RcspAuth) first, (BluetoothDevice) second);
                return;
        }
    }
}
