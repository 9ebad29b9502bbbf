/*
 * Seven abstract methods report a scale's weights, stored records, electric value, state and event
 * codes and its serial number, each along with the QNBleDevice it concerns. Because more than one
 * method is abstract, an implementer must be a class, not a lambda. Adding a new abstract method
 * would force every implementer to change, whereas a new default method would not.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNHeightDeviceFunction;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

/**
 * Hears a scale's measurements and events. The plugin implements only the abstract methods; the
 * device-specific ones (battery, barcode, height scale, slim scale) do nothing unless overridden.
 */
public interface QNScaleDataListener {
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * Stored records arrive as one List in a single call rather than one call per record.
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    void onGetElectric(QNBleDevice device, int electric);

    void onScaleStateChange(QNBleDevice device, int status);

    void onScaleEventChange(QNBleDevice device, int scaleEvent);

    void readSnComplete(QNBleDevice device, String sn);

    default void onGetBleVer(QNBleDevice device, int version) {
    }

    default void onGetBatteryLevel(QNBleDevice device, int level, boolean isLow) {
    }

    /**
     * The barcode callbacks name the scale by its MAC string, not by a QNBleDevice, so
     * implementers must match devices by address.
     */
    default void onGetBarCode(String mac, String barCode) {
    }

    default void onGetBarCodeFail(String mac) {
    }

    default void onGetBarCodeGunState(String mac, boolean connected) {
    }

    /**
     * Takes one boolean per setting (voice, weight unit, height unit and volume), so each can be
     * reported separately.
     */
    default void onSetHeightScaleConfigState(QNBleDevice device, boolean voiceResult, boolean weightUnitResult,
                                             boolean heightUnitResult, boolean volumeResult) {
    }

    default void onGetHeightScaleConfig(QNBleDevice device, QNHeightDeviceFunction function) {
    }

    default void onResetHeightScaleState(QNBleDevice device, boolean reset) {
    }

    default void onClearHeightScaleWifiConfigState(QNBleDevice device, boolean clear) {
    }

    default void onGetHeightScaleWifiConfig(QNBleDevice device, boolean status, String ssid) {
    }

    default void onScanHeightScaleWifiSsidResult(QNBleDevice device, String ssid, int rssi) {
    }

    default void onScanHeightScaleWifiSsidFinish(QNBleDevice device, int finish) {
    }

    default void deviceRestoreFactorySettings(QNBleDevice device, int status) {
    }

    default void updateUserCurveDataResult(QNBleDevice device, int status) {
    }

    default void updateSlimDeviceConfigResult(QNBleDevice device, int status) {
    }

    default void updateUserSlimConfigResult(QNBleDevice device, int status) {
    }
}
