/*
 * Holds the connect and scan timeouts in milliseconds, 15000 and 6000 by default. Each setter
 * replaces zero or negative input with the default, logs the requested and stored values, and
 * returns this for chaining.
 */
package com.dravanex.struct.blecenter.opera;

import com.dravanex.struct.blecenter.base.BleCenterLogger;
import com.dravanex.struct.blecenter.constant.ModuleTag;

public class BleParamsConfig {

    public long connectTimeout = 15 * 1000;
    public long scanTimeout = 6 * 1000;

    public long getConnectTimeout() {
        return this.connectTimeout;
    }

    /**
     * For example, setConnectTimeout(0) or setConnectTimeout(-5) stores 15000, while
     * setConnectTimeout(3000) stores 3000.
     */
    public BleParamsConfig setConnectTimeout(long timeout) {
        if (timeout <= 0) {
            this.connectTimeout = 15 * 1000L;
        } else {
            this.connectTimeout = timeout;
        }
        BleCenterLogger.logI(ModuleTag.CENTER, "Set connect timeout ===> in " + timeout + " set to " + connectTimeout);

        return this;
    }

    public long getScanTimeout() {
        return this.scanTimeout;
    }

    public BleParamsConfig setScanTimeout(long timeout) {
        if (timeout <= 0) {
            this.scanTimeout = 6 * 1000L;
        } else {
            this.scanTimeout = timeout;
        }
        BleCenterLogger.logI(ModuleTag.CENTER, "Set scan timeout ===> in " + timeout + " set to " + scanTimeout);
        return this;
    }

}
