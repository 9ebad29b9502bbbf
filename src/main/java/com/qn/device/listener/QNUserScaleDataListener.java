package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * Data listener for user-managed scales. It reaches the SDK through setDataListener, so it is a
 * QNScaleDataListener.
 */
public interface QNUserScaleDataListener extends QNScaleDataListener {
    void registerUserComplete(QNBleDevice device, QNUser user);

    /**
     * The hmac of the user's last measurement, used to adjust resistances; empty when there is
     * none.
     */
    String getLastDataHmac(QNBleDevice device, QNUser user);
}
