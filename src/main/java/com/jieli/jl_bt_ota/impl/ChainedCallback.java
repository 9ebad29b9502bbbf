/*
 * Forwards the result of an asynchronous device query back into the OTA flow, choosing behaviour
 * by kind. Kind 0 handles the MD5 query started by UpgradeStepCallback2 and stores the returned
 * hash in the device's cached DeviceInfo. Any other kind resumes the upgrade through
 * OtaManager.continueUpgrade, whether the call succeeded or failed.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;

import app.ota.OperationCallback;
import control.DeviceStatusCache;
import data.DeviceInfo;
import errors.OtaError;
import app.log.OtaLogger;

public final class ChainedCallback implements OperationCallback {
    /**
     * Kind 0 requires next to be an UpgradeStepCallback2 and every other kind an
     * UpgradeStepCallback; otherwise the casts below throw.
     */
    public final int kind;
    public final OperationCallback next;

    public ChainedCallback(OperationCallback next, int kind) {
        this.kind = kind;
        this.next = next;
    }

    private void discardError(OtaError error) {}

    @Override
    public final void onError(OtaError error) {
        switch (kind) {
        case 0:
            // An MD5 failure is only logged, so the upgrade is neither stopped nor resumed from
            // here.
            OtaLogger.info(((UpgradeStepCallback2) next).manager.TAG, "getDevMD5 failed, " + error);
            break;
        default:
            // Errors of every other kind do not stop the upgrade, which continues as on success.
            OtaManager.continueUpgrade(((UpgradeStepCallback) next).manager);
            break;
        }
    }

    @Override
    public final void onSuccess(Object message) {
        switch (kind) {
        case 0:
            String md5 = (String) message;
            UpgradeStepCallback2 step = (UpgradeStepCallback2) next;
            OtaLogger.info(step.manager.TAG, "getDevMD5 ok, MD5 : " + md5);
            DeviceStatusCache statusCache = step.manager.mDeviceStatusCache;
            BluetoothDevice device = step.device;
            DeviceInfo info = statusCache.getDeviceInfo(device);
            // Creates an entry when none is cached yet, then writes it back so the hash is kept.
            if(null == info) info = new DeviceInfo();
            info.md5 = md5;
            statusCache.putDeviceInfo(device, info);
            break;
        default:
            Boolean isSupport = (Boolean) message;
            OtaManager.continueUpgrade(((UpgradeStepCallback) next).manager);
            break;
        }
    }

}
