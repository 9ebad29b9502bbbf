/*
 * Gets each discovered device of one kind from its manager.
 */
package com.dravanex.struct.blecenter.abstraction;

/**
 * 某类设备被发现的回调
 */
public interface DeviceScanListener<D> {
    void onDeviceAppear(D device);
}
