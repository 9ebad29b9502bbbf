/*
 * Holds the wrist device scan and connect timeouts in milliseconds. Its chainable setters turn
 * non-positive input back into the default and log both the requested and the stored value.
 */
package com.dravanex.struct.blecenter.opera;

import com.dravanex.struct.blecenter.utils.WristLogger;

// 手腕设备的蓝牙配置项
public class WristBleParamsConfig {

    public long scanTimeout = 6 * 1000L;

    public long connectTimeout = 15 * 1000L;

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getScanTimeout() {
        return scanTimeout;
    }

    public WristBleParamsConfig setConnectTimeout(long connectTimeout) {
        // Zero or negative input restores the 15000 ms default; for example, setConnectTimeout(-5)
        // stores 15000 while the log still shows -5.
        if (connectTimeout <= 0) {
            this.connectTimeout = 15 * 1000L;
        } else {
            this.connectTimeout = connectTimeout;
        }
        WristLogger.getInstance().logI("Wrist set connect timeout ===> in " + connectTimeout + " set to " + this.connectTimeout);
        return this;
    }

    public WristBleParamsConfig setScanTimeout(long scanTimeout) {
        if (scanTimeout <= 0) {
            this.scanTimeout = 6 * 1000L;
        } else {
            this.scanTimeout = scanTimeout;
        }
        WristLogger.getInstance().logI("Set scan timeout ===> in " + scanTimeout + " set to " + this.scanTimeout);
        return this;
    }

}
