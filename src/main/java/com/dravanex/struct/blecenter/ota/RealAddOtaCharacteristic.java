/*
 * Single-method hook that receives a BleProfileExecutor so an implementation can act on it
 * directly.
 */
package com.dravanex.struct.blecenter.ota;

import com.dravanex.struct.blecenter.opera.BleProfileExecutor;

/**
 * OTA 模式下连接后动态添加特征值
 */
public interface RealAddOtaCharacteristic {
    void realExecute(BleProfileExecutor executor);
}
