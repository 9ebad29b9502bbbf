package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Hears a firmware upgrade (OTA). onOTAProgress gets the percent and the upgrade step (1 or 2 for
 * JieLi's two steps, 0 when there are no steps).
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTAProgress(QNBleDevice device, int progress, int step);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);
}
