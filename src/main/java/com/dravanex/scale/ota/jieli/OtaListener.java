package com.dravanex.scale.ota.jieli;

import com.dravanex.scale.model.BleScale;

/**
 * Told how a scale's firmware update goes (QNBleApi passes it on to the app's QNBleOTAListener).
 */
public interface OtaListener {
    void onOtaStart(BleScale bleScale);

    void onOtaUpgrading(BleScale bleScale);

    void onOtaProgress(BleScale bleScale, int progress, JieLiOtaStep step);

    void onOtaEnd(BleScale bleScale);

    void onOtaFail(BleScale bleScale, int errorCode);
}
