package com.qn.device.out;

/**
 * Holds the user the current device measures for.
 */
public class DeviceManager {
    private QNUser user;

    public void setUser(QNUser user) {
        this.user = user;
    }
}
