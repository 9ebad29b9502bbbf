/*
 * Declares the commands a height-scale decoder takes beyond decoding, plus four boolean capability
 * queries. Of the commands, only the Wi-Fi and QR-code sends return a value, while the device-info
 * read, config, reset and Wi-Fi control commands return void.
 */
package com.dravanex.heightscale.decoder;

import com.dravanex.heightscale.constant.UserMode;
import com.dravanex.heightscale.model.HeightDeviceInfo;
import com.dravanex.heightscale.model.HeightScaleWiFIInfo;

/**
 * What can be asked of a height-scale decoder besides decoding.
 */
public interface HeightScaleDecoder {
    boolean sendWIFIInfo(HeightScaleWiFIInfo wiFIInfo);

    boolean sendQrCodeUrl(UserMode userMode, String url);

    void readDeviceInfo();

    void setHeightScaleConfig(HeightDeviceInfo heightDeviceInfo);

    void resetFactory();

    void clearWifiConfig();

    void fetchWifiConfig();

    void startScanWifi();

    boolean isSupportDeviceInfoRead();

    boolean isSupportDeviceScanWifi();

    boolean isSupportWifiCtrl();

    boolean isSupportInitFac();
}
