package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNUser;

/**
 * Data listener for WSP scales. It reaches the SDK through setDataListener, so it is a
 * QNScaleDataListener.
 */
public interface QNWspScaleDataListener extends QNScaleDataListener {
    void wspRegisterUserComplete(QNBleDevice device, QNUser user);

    void wspLocationSyncStatus(QNBleDevice device, boolean success);

    void wspReadSnComplete(QNBleDevice device, String sn);

    void wspRestoreFactorySettings(QNBleDevice device, boolean success);

    /**
     * The hmac of the user's last measurement, used to adjust resistances; empty when there is
     * none.
     */
    String wspGetLastDataHmac(QNBleDevice device, QNUser user);
}
