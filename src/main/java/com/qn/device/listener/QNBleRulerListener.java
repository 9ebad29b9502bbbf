/*
 * All seven methods are abstract, and each passes the QNBleRulerDevice concerned. Readings arrive
 * through two separate methods, one for real-time values and one for results, each with its
 * QNBleRulerData.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleRulerData;
import com.qn.device.out.QNBleRulerDevice;

/**
 * Hears a tape (ruler) device: discovery, connection and readings.
 */
public interface QNBleRulerListener {
    void onRulerDeviceDiscover(QNBleRulerDevice device);

    void onRulerConnecting(QNBleRulerDevice device);

    void onRulerConnected(QNBleRulerDevice device);

    void onGetReceiveRealTimeData(QNBleRulerData data, QNBleRulerDevice device);

    void onGetReceiveResultData(QNBleRulerData data, QNBleRulerDevice device);

    void onRulerDisconnected(QNBleRulerDevice device);

    void onRulerConnectFail(QNBleRulerDevice device);
}
