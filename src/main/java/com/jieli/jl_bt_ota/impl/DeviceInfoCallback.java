/*
 * Caches the device status returned by a query and then asks the manager for the mandatory-update
 * state, passing the caller's callback on; errors go straight to that callback.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;

import app.ota.OperationCallback;
import entity.DeviceStatus;
import errors.OtaError;

public final class DeviceInfoCallback implements OperationCallback {
    public final OtaManager manager;
    public final BluetoothDevice device;
    public final OperationCallback callback;

    public DeviceInfoCallback(OtaManager manager, BluetoothDevice device, OperationCallback callback) {
        this.manager = manager;
        this.device = device;
        this.callback = callback;
    }

    @Override
    public final void onError(OtaError error) {
        OperationCallback callback = this.callback;
        // With a null callback the error is dropped.
        if (callback != null) callback.onError(error);
    }

    @Override
    public final void onSuccess(Object message) {
        DeviceStatus status = (DeviceStatus) message;
        OtaManager m = manager;
        m.mDeviceStatusCache.putDeviceStatus(device, status);

        // Success is not reported here; the caller's callback is handed on to the next query.
        m.queryMandatoryUpdate(callback);
    }
}
