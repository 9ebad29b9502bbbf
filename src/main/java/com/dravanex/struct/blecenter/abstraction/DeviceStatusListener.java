/*
 * All four callbacks default to doing nothing, and DeviceManager posts them to the main thread, so
 * an implementer overrides only the ones it needs.
 */
package com.dravanex.struct.blecenter.abstraction;

import com.dravanex.struct.blecenter.base.BaseDevice;
import com.dravanex.struct.blecenter.exception.LibResponse;

/**
 * 设备连接状态回调
 */
public interface DeviceStatusListener {
    default void onConnected(BaseDevice device) {
    }

    default void onConnectFail(BaseDevice device) {
    }

    default void onDisconnected(BaseDevice device) {
    }

    default void onDeviceAllowInteract(LibResponse response, BaseDevice device) {
    }
}
