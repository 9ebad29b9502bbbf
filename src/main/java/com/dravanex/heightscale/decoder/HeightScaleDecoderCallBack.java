/*
 * Extends MeasureCallback with the height scale's own reports: live height and weight, each paired
 * with the HeightModeStatus sent alongside it, bar-code scanner events, the compat-config result
 * and the start of interaction.
 */
package com.dravanex.heightscale.decoder;

import com.dravanex.heightscale.model.CompatHeightScaleConfigResult;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightModeStatus;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;
import com.dravanex.scale.decoder.MeasureCallback;

/**
 * What a height-scale decoder reports besides a measurement. The device-info, reset and Wi-Fi
 * answers do nothing unless a callback takes them.
 */
public interface HeightScaleDecoderCallBack extends MeasureCallback {
    void getRealTimeHeight(double realHeight, HeightModeStatus status);

    /**
     * A failed height reading still passes the mode status, though it has no height value.
     */
    void getRealTimeHeightFail(HeightModeStatus status);

    void onGetRealTimeWeight(double realTimeWeight, HeightModeStatus status);

    void onGetBarCode(String barcode);

    void onGetBarCodeGunState(boolean state);

    void onGetBarCodeFail();

    void onSetCompatConfigResult(CompatHeightScaleConfigResult result);

    void onStartInteracting();

    default void onGetHeightDeviceInfo(HeightDeviceInfo heightDeviceInfo) {
    }

    default void onGetResetFactory(boolean result) {
    }

    default void onScanWifiInfo(HeightScaleWiFIInfo heightScaleWiFIInfo) {
    }

    /**
     * Ends a scan with an int code, separate from each network delivered through onScanWifiInfo.
     */
    default void onScanWifiFinish(int result) {
    }

    default void onGetWifiSSIDSuccess(String ssid) {
    }

    default void onGetWifiSSIDFail() {
    }

    default void onClearWifiConfig(boolean result) {
    }
}
