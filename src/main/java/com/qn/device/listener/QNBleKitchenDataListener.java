/*
 * Every method is abstract, so an implementer handles all five. Errors arrive as an int code and
 * weights as a bare double, each alongside the QNBleKitchenDevice concerned.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Hears a kitchen scale: connection and weight.
 */
public interface QNBleKitchenDataListener {
    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);

    void onBleKitchenDisconnected(QNBleKitchenDevice device);

    void onBleKitchenConnecting(QNBleKitchenDevice device);

    void onBleKitchenConnected(QNBleKitchenDevice device);

    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight);
}
