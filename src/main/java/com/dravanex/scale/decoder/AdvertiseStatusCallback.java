package com.dravanex.scale.decoder;

/**
 * Told whether starting a BLE advertisement worked.
 */
public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
